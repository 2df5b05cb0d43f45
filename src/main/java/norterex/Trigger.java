package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A menu action: its label, enabled and check state, and what runs when it is chosen. Also holds
// the log level for trigger files that TriggerWatcher picks up.
public abstract class Trigger {
  /**
   * One level for all triggers, set from any thread.
   */
  private static volatile LogLevel level = LogLevel.INFO;

  @NotNull String text = "";
  boolean enabled = true;
  // null: a plain item; otherwise a check item
  @Nullable CheckState checkState;
  // the id it is registered under in an action set, null until then
  @Nullable Qq id;

  protected Trigger() {
  }

  protected Trigger(@NotNull String text) {
    this.text = text;
  }

  // brings the state up to date now (as before a menu shows it) and tells the items showing it
  public void update() {
    // The state is refreshed first, so the listeners show the new values.
    refreshState();
    updateState();
  }

  @Nullable org.eclipse.swt.graphics.Image image;
  @Nullable String toolTip;
  /**
   * Copy-on-write, so a listener can remove itself or add one while updateState runs.
   */
  private final java.util.List<Runnable> stateListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  // a check item toggles, a plain item performs
  protected void execute() {
    if (checkState != null) {
      // The toggle changes the state before perform runs.
      toggle();
    }
    else {
      perform();
    }
  }

  // the job; by default the one a trigger states as dispose()
  protected void perform() {
    dispose();
  }

  /** The id it is registered under in an action set, or null. */
  @Nullable
  public Qq a_7() {
    return id;
  }

  // brings text and enabled state up to date from the window's state; run right before a menu shows it
  protected void refreshState() {
  }

  protected void toggle() {
    setSelected(!isSelected());
    perform();
  }

  // whether the item applies in the current state; a check item's enabled state may follow it
  protected boolean isChecked() {
    return true;
  }

  public boolean isEnabled() {
    return enabled;
  }

  protected void setImage(@Nullable org.eclipse.swt.graphics.Image image) {
    this.image = image;
    updateState();
  }

  protected void setToolTip(@Nullable String toolTip) {
    this.toolTip = toolTip;
    updateState();
  }

  protected void setCheckable(boolean checkable) {
    // Turning it on keeps an existing check state; turning it off removes it.
    this.checkState = checkable ? (checkState != null ? checkState : CheckState.off) : null;
  }

  protected void setSelected(boolean selected) {
    if (checkState == null) {
      setCheckable(true);
    }
    // Selecting makes a plain item a check item. Only success counts as selected.
    checkState = selected ? CheckState.success : CheckState.off;
    updateState();
  }

  public boolean isSelected() {
    return checkState == CheckState.success;
  }

  // tells the items that show this action to refresh text, image, enabled and check state
  protected void updateState() {
    for (Runnable listener : stateListeners) {
      listener.run();
    }
  }

  public void addStateListener(@NotNull Runnable listener) {
    stateListeners.add(listener);
  }

  public void removeStateListener(@NotNull Runnable listener) {
    stateListeners.remove(listener);
  }

  protected void setText(@NotNull String text) {
    // Unlike setLabel, the items showing it are not told.
    this.text = text;
  }

  protected void setEnabled(boolean enabled) {
    this.enabled = enabled;
    updateState();
  }

  protected void setCheckState(@Nullable CheckState checkState) {
    // The items showing it are not told; null makes it a plain item.
    this.checkState = checkState;
  }

  // sets the item's text as a menu shows it
  public void setLabel(@NotNull String label) {
    setText(label);
    updateState();
  }

  // runs the item as if it was chosen
  protected void run() {
    execute();
  }

  // whether fire runs the trigger now: while it is enabled
  protected boolean canRun() {
    return isEnabled();
  }

  // runs the trigger when it can run
  public void fire() {
    // A disabled trigger does nothing, also when fired directly.
    if (canRun()) {
      run();
    }
  }

  // brings the state up to date before the first fire
  public void init() {
    update();
  }

  // sets whether the item is enabled as it is registered (see ConnectionAction)
  protected void d(boolean enabled) {
    setEnabled(enabled);
  }

  // sets the check state the item is registered with (see Qm)
  protected void a(@Nullable CheckState state) {
    setCheckState(state);
  }

  // the job of the triggers that state it under this name (the debug items of ActionRegistrar)
  protected void dispose() {
  }

  // frees what the trigger holds when the window that shows it closes: its state listeners
  protected void release() {
    // After this, later changes no longer reach the items that showed it.
    stateListeners.clear();
  }

  public static void setLevel(@NotNull LogLevel value) {
    level = value;
  }

  @NotNull
  static LogLevel getLevel() {
    return level;
  }
}
