/*
 * Hands out bar layouts that all share the one Registry made with the factory, while each layout
 * gets its own child composite.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class BarFactory {
   private final Registry registry = new Registry();

   public BarFactory() {
   }

   public BarLayout create(@NotNull Composite composite) {
      return new BarLayout(this.registry, composite);
   }
}
