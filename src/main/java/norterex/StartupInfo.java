package norterex;

// How this process was started: getState() is true when an update restarted it.
public final class StartupInfo {
  /**
   * Read once when the instance is made; later changes of the property are not seen.
   */
  private final boolean restarted = SystemProperties.getBoolean("restarted", false);

  public boolean getState() {
    return restarted;
  }
}
