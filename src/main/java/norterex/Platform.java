package norterex;

import java.io.File;
import java.util.Locale;

public final class Platform {
  /**
   * A null OS_NAME becomes "null", so every OS test below gives false.
   */
  private static final String OS = String.valueOf(SystemProperties.OS_NAME).toLowerCase(Locale.ROOT);

  private Platform() {
  }

  public static boolean isWindows() {
    return OS.startsWith("windows");
  }

  public static boolean isMac() {
    return OS.startsWith("mac");
  }

  public static boolean isMacOs() {
    return isMac();
  }

  // SWT runs on GTK (Linux and the other Unix systems)
  public static boolean isGtk() {
    return "gtk".equals(org.eclipse.swt.SWT.getPlatform());
  }

  public static boolean isLinux() {
    return OS.startsWith("linux");
  }

  /** On Windows the ctime is the creation time, so it does not show content changes. */
  public static boolean hasUnreliableCtime() {
    return isWindows();
  }

  public static boolean usesBackslashSeparator() {
    return File.separatorChar == '\\';
  }

  /** macOS versions older than 10.15 are not supported. */
  public static boolean isUnsupportedMacVersion() {
    return isMac() && VersionUtil.compare(String.valueOf(SystemProperties.OS_VERSION), "10.15") < 0;
  }

  /** Whether the system menu (macOS) holds the about, preferences and quit items. */
  public static boolean e() {
    return isMac();
  }

  // runs embedded in another application (system property norterex.embedded): no window items of its own
  public static boolean isEmbedded() {
    // Boolean.getBoolean is true only when the property equals "true", ignoring case.
    return Boolean.getBoolean("norterex.embedded");
  }

  /**
   * Decided by the OS alone, not by the file system actually in use.
   */
  public static boolean isCaseInsensitive() {
    return isWindows() || isMac();
  }
}
