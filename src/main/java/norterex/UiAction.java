package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** An action shown by a button or a menu item: its title, enabled state, check mode, and what it does. */
public abstract class UiAction {
  @NotNull private String title = "";
  private boolean enabled = true;
  @NotNull private ChoiceMode mode = ChoiceMode.none;
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

  /**
   * Called only through run, while enabled.
   */
  protected abstract void execute();

  protected void setTitle(@NotNull String title) {
    this.title = title;
    // Each setter tells the listeners, so the controls show the change.
    update();
  }

  public @NotNull String getTitle() {
    return title;
  }

  // brings the controls that show it up to date once it is set up
  protected void initialize() {
    update();
  }

  protected boolean isEnabled() {
    return enabled;
  }

  protected void setEnabled(boolean enabled) {
    this.enabled = enabled;
    update();
  }

  protected void setMode(@NotNull ChoiceMode mode) {
    this.mode = mode;
    update();
  }

  public @NotNull ChoiceMode getMode() {
    return mode;
  }

  /** Runs it if it is enabled. */
  public void run() {
    // A disabled action does nothing.
    if (isEnabled()) {
      execute();
    }
  }

  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  // tells the controls showing it to refresh title and enabled state
  public void update() {
    for (Runnable listener : listeners) {
      listener.run();
    }
  }
}
