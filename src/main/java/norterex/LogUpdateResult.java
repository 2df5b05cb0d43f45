package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Whether the view changed and was scrolled, and the selection after the update.
 */
public class LogUpdateResult {
  public final boolean changed;
  public final boolean scrolled;
  /**
   * Null when nothing is selected after the update.
   */
  @Nullable public final Object selection;

  public LogUpdateResult(boolean changed, boolean scrolled, @Nullable Object selection) {
    this.changed = changed;
    this.scrolled = scrolled;
    this.selection = selection;
  }
}
