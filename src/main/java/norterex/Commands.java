package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commands of a window: triggers run by name from the command line or the command server. */
public final class Commands {
  /**
   * Keeps insertion order, so registerAll adds actions in the order they were put.
   */
  private final Map<ActionKey, Trigger> commands = new LinkedHashMap<>();
  private final List<Trigger> unnamed = new ArrayList<>();
  private @Nullable ActionMap commandLineActions;
  private volatile boolean enabled = true;

  public synchronized void put(@NotNull ActionKey id, @NotNull Trigger trigger) {
    commands.put(id, trigger);
  }

  // puts each named command into the window's actions
  public synchronized void registerAll(@NotNull ActionMap actions, @NotNull Executor executor, @NotNull Callback callback) {
    for (Map.Entry<ActionKey, Trigger> entry : commands.entrySet()) {
      actions.put(entry.getKey(), entry.getValue(), executor);
    }
  }

  public synchronized void addCommand(@NotNull Trigger command) {
    unnamed.add(command);
  }

  // the actions command-line requests run
  public synchronized void addCommandLineActions(@NotNull ActionMap actions) {
    commandLineActions = actions;
  }

  // runs the command-line action under the id; false when there is none or commands are off
  public boolean run(@NotNull ActionKey id) {
    final Trigger trigger;
    synchronized (this) {
      // Once command-line actions are set, only they are looked up; commands put by id are no
      // longer found here.
      trigger = commandLineActions != null ? commandLineActions.find(id) : commands.get(id);
    }
    // enabled is volatile and read outside the lock; a disabled trigger is refused as well.
    if (!enabled || trigger == null || !trigger.isEnabled()) {
      return false;
    }
    // Runs outside the lock, so the trigger can call back into this object.
    trigger.run();
    return true;
  }

  public boolean isEnabled() {
    return enabled;
  }

  // the item that switches the commands on (or off)
  public @NotNull Trigger createToggle(boolean on) {
    // The "Enable" toggle is enabled only while commands are off, and the "Disable" toggle only
    // while they are on.
    return new RunnableTrigger(on ? "Enable Commands" : "Disable Commands", () -> enabled = on, () -> enabled != on);
  }
}
