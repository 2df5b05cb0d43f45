/*
 * Millisecond limit, default 1000 with one alternate key, above which RefreshChecks treats ref
 * reading as slow.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class RefsReadDurationWarningProp
    extends
      @QPropDescI(
        key = "refresh.refsRead.durationWarningLimit",
        desc = "Specifies the limit (in ms) above which to warn about inefficient ref-reading.",
        def = 1000,
        alternates = "local.refresh.refsRead.durationWarningLimit"
      ) IntProperty {

}
