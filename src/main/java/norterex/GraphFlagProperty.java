package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/** Read once at class load: whether the log graph collects the actions of the selected refs. */
class GraphFlagProperty extends @QPropDescB(key = "log.graph.selectedRefActions", def = true,
        desc = "Offers the actions of the branches and tags of the selected commits in the log graph's context menu."
) BooleanProperty {
  /**
   * True unless the setting was turned off, since its default is true.
   */
  boolean isEnabled() {
    return getValue();
  }
}
