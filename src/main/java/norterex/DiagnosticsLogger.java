/*
 * Writes diagnostic lines to a Logger2, each indented by two spaces: the class path, taken from a
 * URLClassLoader's URLs or else from the java.class.path property, and a map of variables in name
 * order.
 */
package norterex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public final class DiagnosticsLogger {
  private DiagnosticsLogger() {
  }

  /** Logs the class path entries: the loader's URLs, or else java.class.path. */
  public static void logClassPath(@NotNull ClassLoader loader, @NotNull Logger2 log) {
    log.info("Class path:");
    if (loader instanceof URLClassLoader) {
      for (URL url : ((URLClassLoader)loader).getURLs()) {
        log.info("  " + url);
      }
      return;
    }
    // A missing property becomes the text "null", so the split still yields one entry and does not
    // throw.
    final String classPath = String.valueOf(SystemProperties.getRaw("java.class.path"));
    for (String entry : classPath.split(File.pathSeparator)) {
      log.info("  " + entry);
    }
  }

  /** Logs the variables sorted by name. */
  public static void logEnvironment(@NotNull Logger2 log, @NotNull Map<?, ?> environment) {
    for (Map.Entry<String, Object> entry : sorted(environment).entrySet()) {
      log.info("  " + entry.getKey() + "=" + entry.getValue());
    }
  }

  /**
   * Keys become strings so keys of any type sort by text; when two keys have the same text, the
   * value put last is kept.
   */
  private static Map<String, Object> sorted(Map<?, ?> map) {
    final Map<String, Object> result = new TreeMap<>();
    map.forEach((k, v) -> result.put(String.valueOf(k), v));
    return result;
  }
}
