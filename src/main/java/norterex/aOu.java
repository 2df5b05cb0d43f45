package norterex;

import org.jetbrains.annotations.NotNull;

/** Saves the layout of the window. */
public final class aOu extends LayoutTrigger {
  public aOu(@NotNull bEY context, @NotNull lI layouts) {
    // context is not kept; only the layout kind is passed on.
    super(layouts, LayoutTrigger.Kind.SAVE);
  }
}
