/*
 * Opens the registration dialog through the given Registration, but only while the item is
 * enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the licence registration dialog of the start again. */
public final class amu extends Trigger {
  @NotNull private final Registration registration;
  @NotNull private final ConnectionSwitch connection;
  @NotNull private final Callback window;

  public amu(@NotNull Registration registration, @NotNull ConnectionSwitch connection, @NotNull Callback window) {
    super("Register...");
    this.registration = registration;
    this.connection = connection;
    this.window = window;
  }

  @Override
  protected void refreshState() {
    // Enabled only when registration is available and connection.a() returns true; both are read
    // on every refresh.
    setEnabled(registration.isAvailable() && connection.a());
  }

  @Override
  protected void perform() {
    registration.open();
  }
}
