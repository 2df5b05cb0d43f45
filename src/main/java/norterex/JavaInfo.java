/*
 * Reports the running Java version from the java.version system property.
 */
package norterex;

public final class JavaInfo {
  private JavaInfo() {
  }

  public static String getVersion() {
    return String.valueOf(SystemProperties.getRaw("java.version"));
  }
}
