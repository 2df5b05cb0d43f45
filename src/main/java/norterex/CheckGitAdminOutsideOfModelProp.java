/*
 * Boolean setting, on by default and applied without restart, that lets RefreshChecks report a Git
 * admin directory lying outside the repository hierarchy.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class CheckGitAdminOutsideOfModelProp
    extends
      @QPropDescB(
        key = "refresh.checkGitAdminOutsideOfModel",
        desc = "Set to `false` to disable the 'For the repository the .git-admin directory is not located below'-check.",
        def = true,
        needsRestart = false
      ) BooleanProperty {

}
