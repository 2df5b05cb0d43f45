package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Whether the status scan descends into untracked directories; off by default.
 */
class SparseCheckoutSetting
    extends @QPropDescB(key = "status.descendIntoUntracked", def = false,
        desc = "Set to `true` to have the status scan list the files of untracked directories one by one.") BooleanProperty {
}
