package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fills a view's context menu with the actions that apply now. */
public final class Le {
  /**
   * One ActionSource for the life of this object, created around the given menu.
   */
  @NotNull private final ActionSource source;

  /** The actions are the set the entries come from; disabled entries are left out of the menu. */
  public Le(@NotNull Menu menu, @NotNull Rd actions) {
    this.source = new ActionSource(false, menu);
  }

  /** Adds the action, if there is one and it is enabled. */
  public void a(@Nullable Trigger action) {
    source.d(action);
  }

  public void a() {
    source.a_2();
  }

  @NotNull
  public ActionSource a_3() {
    // Always returns the same ActionSource.
    return source;
  }
}
