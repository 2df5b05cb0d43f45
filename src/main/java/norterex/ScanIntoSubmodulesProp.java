/*
 * Boolean setting, on by default, with one alternate key and no restart needed, which
 * RefreshChecks exposes publicly as scanIntoSubmodules.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ScanIntoSubmodulesProp
    extends
      @QPropDescB(
        key = "refresh.scanIntoSubmodules",
        desc = "Set to `false` to make the Refresh skip scanning submodule folders.",
        def = true,
        needsRestart = false,
        alternates = "refresh.scan-into-submodules"
      ) BooleanProperty {

}
