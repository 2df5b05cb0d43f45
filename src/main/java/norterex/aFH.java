package norterex;

import com.miratra.q.core.prop.QPropDescB;

/**
 * Off by default; when on, the branch menus also offer copying a pull request's reference.
 */
class aFH extends com.miratra.q.core.prop.@QPropDescB(key = "standard.ui.copyPullRequestReference", def = false, desc = "Set this option to `true` to show the items that copy a pull request's reference in the branch and pull request menus.") BooleanProperty {
  /**
   * Returns false unless the setting was turned on.
   */
  boolean b() {
    return getValue();
  }
}
