package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.Prop;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Whether commit details are cached between log graph builds.
 */
class CommitCacheProp extends @QPropDescB(key = "log.graph.commitCache", def = true) BooleanProperty implements Prop {}
