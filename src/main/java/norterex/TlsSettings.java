package norterex;

// TLS settings for HTTPS connections.
public final class TlsSettings {
  /**
   * The only instance, since the constructor is private.
   */
  public static final TlsSettings DEFAULT = new TlsSettings();

  private TlsSettings() {
  }
}
