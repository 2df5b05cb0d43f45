package norterex;

import com.miratra.q.core.prop.IntPropDesc;
import com.miratra.q.core.prop.QPropDescI;

/** 0 shows no message in the tooltip. */
class ContentLimitProp extends @QPropDescI(key = "log.graph.tooltip.messageLimit", def = 1000, min = 0, max = 100000, needsRestart = false,
        desc = "The number of characters of a commit message that the log graph's tooltip shows."
) IntPropDesc {
}
