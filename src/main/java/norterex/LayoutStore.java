/*
 * Wraps a privately created LayoutHolder and exposes only its layout options.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LayoutStore {

  private final @NotNull LayoutHolder store = new LayoutHolder();

  
  public LayoutOptions getLayoutOptions() {
    return store.getOptions();
  }

}
