package norterex;

import com.miratra.q.core.prop.BoolPropDesc;
import com.miratra.q.core.prop.QPropDescB;

/** Whether the root log shows all branches and tags when nothing was chosen yet. */
class GraphBoolProp extends @QPropDescB(key = "log.graph.showAllRefs", def = true, needsRestart = false,
        desc = "Shows all branches and tags in the log graph of a repository until a choice was made."
) BoolPropDesc {
}
