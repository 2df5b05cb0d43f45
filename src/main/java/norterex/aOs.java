package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the default layout of the window. */
public final class aOs extends LayoutTrigger {
  public aOs(@NotNull bEY context, @NotNull lI layouts) {
    // context is not kept; only the layout kind is passed on.
    super(layouts, LayoutTrigger.Kind.DEFAULT);
  }
}
