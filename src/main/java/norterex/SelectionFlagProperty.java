/*
 * Boolean property, off by default, for also showing a revealed commit's git-flow branches;
 * isEnabled returns its current value.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/** Read once at class load. */
class SelectionFlagProperty extends @QPropDescB(key = "log.graph.revealFlowRefs", def = false,
        desc = "When a commit is revealed in the log graph, also shows its git-flow branches (feature, release, hotfix, support)."
) BooleanProperty {
  boolean isEnabled() {
    return getValue();
  }
}
