package norterex;

import java.io.File;
import java.util.Locale;

public final class Platform {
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

  public static boolean isCaseInsensitive() {
    return isWindows() || isMac();
  }
}
