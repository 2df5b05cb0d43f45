/*
 * Installs an SVNKit debug log as SVNKit's default and keeps an optional stream, to which
 * logConnectionData writes each label followed by the data decoded as UTF-8 text.
 */
package norterex;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.util.ISVNDebugLog;
import org.tmatesoft.svn.util.SVNDebugLog;

// Installs the SVNKit debug log; connection data goes to the optional connection log.
public final class SvnKitLogging {
  /**
   * Volatile because install and logConnectionData may run on different threads; null turns
   * connection logging off.
   */
  private static volatile PrintStream connectionLog;

  private SvnKitLogging() {
  }

  public static void install(@NotNull ISVNDebugLog log, @Nullable PrintStream connectionLogStream) {
    connectionLog = connectionLogStream;
    SVNDebugLog.setDefaultLog(log);
  }

  public static void logConnectionData(@NotNull String label, @NotNull byte[] data) {
    // The field is read once into a local, so a concurrent install that sets it to null cannot
    // strike between the check and the writes.
    final PrintStream stream = connectionLog;
    if (stream == null) {
      return;
    }
    // Locking the stream keeps a label and its data together when several threads log at once.
    synchronized (stream) {
      stream.println(label);
      stream.println(new String(data, StandardCharsets.UTF_8));
      stream.flush();
    }
  }
}
