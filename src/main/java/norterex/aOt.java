package norterex;

import org.jetbrains.annotations.NotNull;

/** Resets the layout of the window, forgetting the saved one. */
public final class aOt extends LayoutTrigger {
  public aOt(@NotNull bEY context, @NotNull lI layouts) {
    // context is not kept; only the layout kind is passed on.
    super(layouts, LayoutTrigger.Kind.RESET);
  }
}
