package norterex;

// Whether this installation may update itself (system property update.allowed).
public final class UpdatePolicy {
  /**
   * Read once when the class loads. When the property is not set, updates are allowed.
   */
  public static final boolean UPDATES_ALLOWED = SystemProperties.getBoolean("update.allowed", true);

  private UpdatePolicy() {
  }
}
