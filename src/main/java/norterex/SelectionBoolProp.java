package norterex;

import com.miratra.q.core.prop.BoolPropDesc;
import com.miratra.q.core.prop.QPropDescB;

/** Whether selecting a commit in the log graph selects its refs in the branches view. */
class SelectionBoolProp extends @QPropDescB(key = "log.graph.selectRefsOfCommit", def = false, needsRestart = false,
        desc = "Selecting a commit in the log graph also selects its branches and tags in the branches view."
) BoolPropDesc {
}
