package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.Prop;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Whether filtered log graphs are cached.
 */
class CachePolicyProp extends @QPropDescB(key = "log.graph.cacheFilter", def = true) BooleanProperty implements Prop {}
