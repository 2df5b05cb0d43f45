/*
 * Asks macOS once, through sysctl's sysctl.proc_translated key, whether this process runs
 * translated. The answer is cached in static fields for the life of the process.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Tells whether this process runs translated (x86 on ARM) on macOS. */
public final class RosettaDetection {

  private static volatile Boolean emulated;
  private static volatile boolean detected;

  private RosettaDetection() {
  }

  /** True/false on macOS, null elsewhere or when it cannot be told. */
  @Nullable
  public static Boolean isEmulated() {
    if (!detected) {
      emulated = Platform.isMac() ? detect() : null;
      // The flag is written after the result, so a thread that sees it set also sees the stored
      // answer.
      detected = true;
    }
    return emulated;
  }

  @Nullable
  private static Boolean detect() {
    try {
      // Error output is merged into the read stream, so it also lands in the output compared
      // below.
      final Process process = new ProcessBuilder("sysctl", "-in", "sysctl.proc_translated").redirectErrorStream(true).start();
      final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
      // A nonzero exit status means the answer is unknown.
      if (process.waitFor() != 0) {
        return null;
      }
      // "1" means translated, "0" or empty output means native, and anything else is unknown.
      return "1".equals(output) ? Boolean.TRUE : output.equals("0") || output.isEmpty() ? Boolean.FALSE : null;
    } catch (IOException e) {
      return null;
    } catch (InterruptedException e) {
      // Restores the interrupt flag before giving up with an unknown answer.
      Thread.currentThread().interrupt();
      return null;
    }
  }
}
