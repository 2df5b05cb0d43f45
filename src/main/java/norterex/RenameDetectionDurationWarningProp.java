/*
 * Millisecond limit, default 3000 with one alternate key, that the summed rename-detection times
 * must exceed before RefreshChecks warns.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class RenameDetectionDurationWarningProp
    extends
      @QPropDescI(
        key = "refresh.renameDetection.durationWarningLimit",
        desc = "Specifies the limit (in ms) above which to warn about inefficient rename processing.",
        def = 3000,
        alternates = "model.refresh.renameDetection.durationWarningLimit"
      ) IntProperty {

}
