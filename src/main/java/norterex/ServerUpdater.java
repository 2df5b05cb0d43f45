package norterex;

// Pushes license updates from a license server for Distributed Reviews; no server provides one, so
// none is ever created and ActivationManager passes null.
public final class ServerUpdater {
  /**
   * No instances are made; the class has no members.
   */
  private ServerUpdater() {
  }
}
