/*
 * Watches a directory by polling it once a second on a shared scheduler, consuming each file whose
 * name starts with the prefix: its text is read, the file deleted, and the text handed to the
 * handler on a separate executor so slow handling does not delay polling.
 */
package norterex;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.miratra.norterex.TriggerHandler;

import org.jetbrains.annotations.NotNull;

// Polls a directory for trigger files with a name prefix and hands each one to the handler.
public final class TriggerWatcher {
  private static final AppLogger LOG = LogFactory.getLogger("norterex.trigger");

  private final Path dir;
  private final TriggerHandler handler;
  private final String prefix;
  private final Executor executor;

  private TriggerWatcher(@NotNull Path dir, @NotNull TriggerHandler handler, @NotNull String prefix, @NotNull Executor executor) {
    this.dir = dir;
    this.handler = handler;
    this.prefix = prefix;
    this.executor = executor;
  }

  @NotNull
  public static TriggerWatcher start(@NotNull Path dir, @NotNull ScheduledExecutorService scheduler, @NotNull TriggerHandler handler, @NotNull String prefix, @NotNull Executor executor) {
    final TriggerWatcher watcher = new TriggerWatcher(dir, handler, prefix, executor);
    // created here, so that the tools which write trigger files find it
    try {
      Files.createDirectories(dir);
    } catch (IOException e) {
      LOG.warn("cannot create " + dir, e);
    }
    // Fixed delay: the next poll starts one second after the previous one ends, so polls never
    // overlap.
    scheduler.scheduleWithFixedDelay(watcher::poll, 1, 1, TimeUnit.SECONDS);
    return watcher;
  }

  private void poll() {
    // A directory that could not be created, or was removed later, just makes each poll do
    // nothing.
    if (!Files.isDirectory(dir)) {
      return;
    }
    try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, prefix + "*")) {
      for (Path file : files) {
        final String content = new String(Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8);
        // Deleted before handling so the next poll does not deliver it again; a failed read or
        // delete ends this poll, and later files wait for the next one.
        Files.deleteIfExists(file);
        if (Trigger.getLevel() == LogLevel.DEBUG) {
          LOG.debug("trigger " + file.getFileName() + ": " + content.trim());
        }
        executor.execute(() -> handler.handle(content));
      }
    } catch (IOException e) {
      LOG.warn("reading triggers failed", e);
    }
  }
}
