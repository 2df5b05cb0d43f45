package norterex;

import com.miratra.q.core.prop.BoolPropDesc;
import com.miratra.q.core.prop.QPropDescB;

/** Read on each refresh. */
class RevelationBoolProp extends @QPropDescB(key = "log.graph.keepSelectionByPosition", def = false, needsRestart = false,
        desc = "After the graph changed, selects the nearest commit with working-tree state or HEAD, instead of the commit selected before."
) BoolPropDesc {
}
