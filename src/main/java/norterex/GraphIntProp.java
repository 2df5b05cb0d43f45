package norterex;

import com.miratra.q.core.prop.IntPropDesc;
import com.miratra.q.core.prop.QPropDescI;

/** 0: every row with a working-tree state counts as a local-changes row; 1: only rows with changes. */
class GraphIntProp extends @QPropDescI(key = "log.graph.workingTreeRows", def = 0, min = 0, max = 1, needsRestart = false,
        desc = "Which rows of the log graph count as having local changes: 0 all with a working-tree state, 1 only those with changes."
) IntPropDesc {
}
