package norterex;

import org.jetbrains.annotations.NotNull;

/** A check item that activates or deactivates the window's lifecycle. */
class LifecycleAction extends Trigger {
  private final Lifecycle lifecycle;

  LifecycleAction(@NotNull Lifecycle lifecycle) {
    this.lifecycle = lifecycle;
    // Starts in step with the lifecycle and then follows changes made elsewhere.
    setSelected(lifecycle.isActive());
    lifecycle.addChangeListener(this::setSelected);
  }

  @Override
  protected void perform() {
    // The check state after the click becomes the lifecycle's state.
    lifecycle.setActive(isSelected());
  }
}
