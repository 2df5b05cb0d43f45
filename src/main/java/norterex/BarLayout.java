/*
 * Lays out rows on a child composite of its own. Each row has an optional leading part that a
 * caller's consumer builds, then a spacer filler, then a trailing control. Every builder used here
 * is configured with the shared registry.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BarLayout {
   private final Registry registry;
   private final Composite parent;

   BarLayout(Registry registry, Composite composite) {
      this.registry = registry;
      this.parent = CompositeFactory.createChild(composite);
   }

   public Composite getParent() {
      return this.parent;
   }

   public void addRow(@Nullable Consumer consumer, @NotNull Control control) {
      // The control must already have been created with getParent() as its parent; any other
      // parent fails this state check before any layout happens.
      Preconditions.checkState(control.getParent() == this.parent);
      RowBuilder builder = RowBuilder.forComposite(this.parent);
      builder.reset();
      builder.configure(0, this.registry);
      if (consumer != null) {
         builder.addRow(this.buildWith(consumer), builder.getLeadingStyle(), 0);
      }

      builder.addFiller(Spacers.create(this.parent));
      builder.addControl(control, builder.getTrailingStyle(), 0);
   }

   /**
    * A fresh builder for the leading part, configured like the row builder; the consumer fills it
    * before it is nested as a row.
    */
   private RowBuilder buildWith(Consumer consumer) {
      RowBuilder builder = new RowBuilder(this.parent);
      builder.configure(0, this.registry);
      consumer.accept(builder);
      return builder;
   }
}
