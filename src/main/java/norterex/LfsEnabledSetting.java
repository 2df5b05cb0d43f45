package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Whether the status scan evaluates Git-LFS pointer states; on by default.
 */
class LfsEnabledSetting
    extends @QPropDescB(key = "status.lfs", def = true, desc = "Set to `false` to skip evaluating Git-LFS states during the status scan.") BooleanProperty {
}
