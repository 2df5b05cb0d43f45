/*
 * Runs the user's shell as a login shell with `env -0` and turns its output into a name-to-value
 * map. The shell's output is read on the given executor while the calling thread waits, with a
 * time limit, then checks the exit code. Any failure to start, read, finish or parse ends in a
 * ShellException.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

// Reads the environment of the user's login shell (`$SHELL -l -c 'env -0'`).
public final class ShellEnvironment {
  public static final AppLogger LOG = LogFactory.getLogger("norterex.env");

  private final Executor executor;

  public ShellEnvironment(@NotNull Executor executor) {
    this.executor = executor;
  }

  @NotNull
  public Map<String, String> read() throws ShellException {
    // Without SHELL set, /bin/sh is used.
    final String shell = System.getenv("SHELL") != null ? System.getenv("SHELL") : "/bin/sh";
    final Process process;
    try {
      // -l makes it a login shell, so its profile scripts run. `env -0` ends each entry with NUL,
      // so values that contain newlines survive. stderr is thrown away rather than read.
      process = new ProcessBuilder(shell, "-l", "-c", "env -0").redirectError(ProcessBuilder.Redirect.DISCARD).start();
    } catch (IOException e) {
      throw new ShellException("could not start " + shell, e);
    }
    // The output is read on the executor so that the get below can give up after its time limit
    // instead of blocking on the stream.
    final CompletableFuture<byte[]> output = CompletableFuture.supplyAsync(() -> {
      try {
        return process.getInputStream().readAllBytes();
      } catch (IOException e) {
        throw new java.io.UncheckedIOException(e);
      }
    }, executor);
    final byte[] bytes;
    try {
      // If reading takes more than 10 seconds, the process is killed in the catch below.
      bytes = output.get(10, TimeUnit.SECONDS);
      if (process.waitFor() != 0) {
        throw new ShellException(shell + " exited with " + process.exitValue());
      }
    } catch (InterruptedException e) {
      process.destroyForcibly();
      // Puts the interrupt flag back, so callers up the stack still see that the thread was
      // interrupted.
      Thread.currentThread().interrupt();
      throw new ShellException("interrupted", e);
    } catch (ExecutionException | TimeoutException e) {
      process.destroyForcibly();
      throw new ShellException("could not read the environment of " + shell, e);
    }
    final Map<String, String> env = new HashMap<>();
    // Only the first '=' splits an entry; for example, "A=1\0B=x=y\0" gives A→1 and B→"x=y". Empty
    // output gives one blank entry, which is skipped, so the map is empty.
    for (String entry : new String(bytes, StandardCharsets.UTF_8).split("\0")) {
      final int equals = entry.indexOf('=');
      // equals is -1 when there is no '=' and 0 when the name is empty; such an entry is an error
      // unless it is blank.
      if (equals <= 0) {
        if (!entry.isBlank()) {
          throw new ShellException("unexpected environment entry: " + entry);
        }
        continue;
      }
      env.put(entry.substring(0, equals), entry.substring(equals + 1));
    }
    return env;
  }
}
