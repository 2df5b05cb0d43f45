package norterex;

/** A menu item whose job its code does not show; it stays disabled. */
public class DisabledTrigger extends Trigger {
  public DisabledTrigger() {
    setEnabled(false);
  }

  @Override
  protected void refreshState() {
    // Stays disabled on every refresh, whatever the context.
    setEnabled(false);
  }
}
