/*
 * Integer setting, default 100, giving the loose-ref count above which RefreshChecks reports too
 * many loose refs.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class LooseRefsWarningLimitProp
    extends
      @QPropDescI(
        key = "refresh.refsRead.looseWarningLimit",
        desc = "Specifies the limit of loose refs above which to warn about inefficient ref-reading (only applicable for the 'gitimpl').",
        def = 100
      ) IntProperty {

}
