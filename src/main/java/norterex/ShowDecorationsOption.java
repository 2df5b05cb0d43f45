package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/** Read on each paint, so a change shows with the next repaint. */
class ShowDecorationsOption extends @QPropDescB(key = "standard.branches.showDecorations", def = true, needsRestart = false,
        desc = "Marks the checked-out branch in the branch lists with a dot after its icon."
) BooleanProperty {
}
