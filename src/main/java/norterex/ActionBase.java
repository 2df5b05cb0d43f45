package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A trigger whose job is run(); also the visitor a menu hands its separators and action items to.
 */
public abstract class ActionBase extends Trigger {
  @Override
  protected void perform() {
    run();
  }

  @Override
  protected void run() {
  }

  /**
   * Both visitor hooks do nothing by default, so a subclass overrides only those it needs.
   */
  protected void onSeparator() {
  }

  protected void onAction(@NotNull ActionItem item) {
  }
}
