package norterex;

import org.jetbrains.annotations.NotNull;

/** A menu action that works on the selection of a view. */
public abstract class CommandAction extends Trigger {
  private final CommandContext source;

  protected CommandAction(@NotNull CommandContext source) {
    this.source = source;
  }

  protected abstract boolean isAvailable();

  protected abstract boolean isEnabledForCommand(@NotNull CommandContext command);

  protected abstract void performOn(@NotNull Object command);

  // enabled when available and the selection suits it
  protected void initState() {
    setEnabled(isAvailable() && isEnabledForCommand(source));
  }

  @Override
  protected void execute() {
    // Checked again when run, since the selection may have changed after initState set the enabled
    // flag.
    if (isAvailable() && isEnabledForCommand(source)) {
      performOn(source);
    }
  }
}
