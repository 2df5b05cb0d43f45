package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.Prop;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Extra debug output of the log graph builder.
 */
class GraphDebugProp extends @QPropDescB(key = "log.graph.debug") BooleanProperty implements Prop {}
