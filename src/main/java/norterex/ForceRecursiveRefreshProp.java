/*
 * Boolean setting, off by default and applied without restart, for whether frame activation forces
 * a recursive refresh of the whole working copy.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ForceRecursiveRefreshProp extends @QPropDescB(key = "fileMonitor.refreshOnShellActivation.forceRecursive", def = false, needsRestart = false, desc = "Determines whether to forcefully refresh the entire working copy on frame " +
	"activation (requires `fileMonitor.refreshOnShellActivation` to be set).") BooleanProperty {

}
