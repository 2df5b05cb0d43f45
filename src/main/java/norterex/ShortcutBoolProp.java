package norterex;

import com.miratra.q.core.prop.BoolPropDesc;
import com.miratra.q.core.prop.QPropDescB;

/** Read on each tooltip. */
class ShortcutBoolProp extends @QPropDescB(key = "log.graph.tooltip.markTruncated", def = true, needsRestart = false,
        desc = "Ends a commit's summary in the log graph's tooltip with an ellipsis when its message has more lines."
) BoolPropDesc {
}
