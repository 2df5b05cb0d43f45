/*
 * Boolean setting, on by default, for whether a refresh may be aborted under high system load.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class AnalyzeSystemLoadProp extends @QPropDescB(key = "fileMonitor.analyzeSystemLoad", def = true, desc = "If this is set to `false` the refreshing will not be aborted for to high " +
	"system load.") BooleanProperty {

}
