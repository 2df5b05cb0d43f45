package norterex;

/** Which clone URL of a hosted repository is used. */
public enum CloneProtocol {
  /**
   * Two values only. Each picks one of a hosted repository's clone URLs.
   */
  HTTPS, SSH
}
