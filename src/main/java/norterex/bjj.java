package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The log window's side of the actions: the registry of its history pop-up menus and its blame item. */
public final class bjj {
  /**
   * Both stay null until set; the getters return them as they are.
   */
  @Nullable private Rd historyPopups;
  @Nullable private Trigger blame;

  /** Registers the log window's own entries; it has none beyond the four items below yet. */
  public void a(@NotNull Rd registry, @NotNull QJ labels, @NotNull Callback window) {
  }

  /** The registry of the history pop-up menus. */
  public void a(@NotNull Rd historyPopups) {
    // Replaces any registry set before.
    this.historyPopups = historyPopups;
  }

  @Nullable
  public Rd getHistoryPopups() {
    return historyPopups;
  }

  /** The blame item of the log window. */
  public void b(@NotNull Trigger blame) {
    // Replaces any trigger set before.
    this.blame = blame;
  }

  @Nullable
  public Trigger getBlame() {
    return blame;
  }

  /** The items under gy.be, gy.bb, gy.bc and gy.bd; their jobs are not clear from the code. */
  @NotNull
  public Trigger a_14() {
    // A new disabled trigger on every call; none is cached.
    return new DisabledTrigger();
  }

  @NotNull
  public Trigger b_5() {
    return new DisabledTrigger();
  }

  @NotNull
  public Trigger c_3() {
    return new DisabledTrigger();
  }

  @NotNull
  public Trigger d_3() {
    return new DisabledTrigger();
  }
}
