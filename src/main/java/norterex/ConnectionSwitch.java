package norterex;

/** Whether the application may reach servers (licence, updates, hosting); switched off for good when its owner is disposed. */
public final class ConnectionSwitch {
  /**
   * volatile so a switch-off on one thread is seen by readers on other threads; nothing here sets
   * it back to true.
   */
  private volatile boolean online = true;

  /** True while the application may reach servers. */
  public boolean a() {
    return online;
  }

  /** Switches the connection off. */
  public void a_2() {
    online = false;
  }
}
