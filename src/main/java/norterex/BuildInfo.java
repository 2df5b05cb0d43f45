package norterex;

/** What kind of build runs: a preview (system property norterex.preview) and experimental features (norterex.experimental). */
public final class BuildInfo {
  /**
   * Read once when the class loads, while isPreview reads its property on every call.
   */
  public static final boolean EXPERIMENTAL = Boolean.getBoolean("norterex.experimental");

  private BuildInfo() {
  }

  public static boolean isPreview() {
    return Boolean.getBoolean("norterex.preview");
  }
}
