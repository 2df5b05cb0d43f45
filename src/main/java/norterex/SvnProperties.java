package norterex;

/**
 * Which svn-remote settings an SVN-connected repository has, and whether all are supported.
 */
public final class SvnProperties {
  private final boolean hasProperties;
  private final boolean allSupported;

  SvnProperties(boolean hasProperties, boolean allSupported) {
    this.hasProperties = hasProperties;
    this.allSupported = allSupported;
  }

  public boolean hasProperties() {
    return hasProperties;
  }

  /**
   * Also true when there are no properties at all.
   */
  public boolean isAllSupported() {
    return allSupported;
  }
}
