package norterex;

public final class GitVersions {
  // oldest Git version the application supports
  public static final String MIN_VERSION = "2.20.0";

  private GitVersions() {
  }
}
