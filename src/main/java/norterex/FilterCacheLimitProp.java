package norterex;

import com.miratra.q.core.prop.IntProp;
import com.miratra.q.core.prop.QPropDescI;

/**
 * Most refs a collecting walk gathers when the caller gives no maximum.
 */
class FilterCacheLimitProp extends @QPropDescI(key = "log.graph.maxCommits", def = 10000) IntProp {}
