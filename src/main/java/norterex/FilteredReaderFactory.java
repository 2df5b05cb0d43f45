/*
 * Produces a working-tree file's content as a filter driver's clean command turns it, so it can be
 * compared with stored blobs. createReader looks up the clean command. Without one it reads the
 * file as is. Otherwise it runs the command in a shell in the work directory, feeding the file on
 * stdin and collecting stdout. Results can be cached by path, filter name and modification time,
 * and close empties the cache.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the clean command of a filter driver (filter.NAME.clean) over a working tree file, so the
 * result can be compared with the stored blob. A driver without clean command passes the file
 * through unchanged.
 */
class FilteredReaderFactory implements AutoCloseable {
  private static final Logger2 log = LogFactory.getLogger("norterex.core.status");

  private final Path workDir;
  private final GitConfig config;
  private final boolean useCache;
  private final ReaderCache cache;

  FilteredReaderFactory(@NotNull Path workDir, @NotNull GitConfig config, @NotNull GitExecutable git, boolean useCache, @NotNull ReaderCache cache) {
    this.workDir = workDir;
    this.config = config;
    this.useCache = useCache;
    this.cache = cache;
  }

  @NotNull
  ContentReader createReader(@NotNull RepoPath name, @NotNull Path file, @NotNull String filter, @Nullable Logger2 debug) throws IOException, GitException {
    final String command = config.getString("filter", filter, "clean");
    if (command == null) {
      if (debug != null) {
        debug.trace(name + ": filter '" + filter + "' has no clean command");
      }
      return new FileContentReader(file);
    }

    // The key holds the modification time in milliseconds, so an edit that changes the timestamp
    // misses the cache and reruns the command.
    final CacheKey<RepoPath, String, Long> key = new CacheKey<>(name, filter, Files.getLastModifiedTime(file).toMillis());
    byte[] content = useCache ? cache.get(key) : null;
    if (content == null) {
      // Each %f in the command becomes the shell-quoted path string of name.
      content = runClean(command.replace("%f", quote(name.getPathString())), file);
      if (useCache) {
        cache.put(key, content);
      }
    }
    return new BytesContent(content);
  }

  @Override
  public void close() {
    cache.clear();
  }

  private byte[] runClean(String command, Path file) throws IOException, GitException {
    final ProcessBuilder builder = new ProcessBuilder(Platform.isWindows() ? new String[]{"cmd", "/c", command} : new String[]{"sh", "-c", command});
    builder.directory(workDir.toFile());
    builder.redirectError(ProcessBuilder.Redirect.DISCARD);
    final Process process = builder.start();
    // A separate thread writes the file to stdin while this thread reads stdout, because doing
    // both on one thread could block once the pipe buffers fill.
    final Thread feeder = new Thread(() -> {
      try (OutputStream out = process.getOutputStream()) {
        Files.copy(file, out);
      } catch (IOException e) {
        log.debug("clean filter input: " + e.getMessage());
      }
    }, "clean-filter-input");
    feeder.start();
    final ByteArrayOutputStream result = new ByteArrayOutputStream();
    try (InputStream in = process.getInputStream()) {
      in.transferTo(result);
    }
    try {
      feeder.join();
      // The 60-second limit starts only after stdout has reached its end. A command still running
      // then is destroyed and reported as unfinished.
      if (!process.waitFor(60, TimeUnit.SECONDS)) {
        process.destroy();
        throw new ContentException("Clean filter '" + command + "' did not finish.");
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ContentException("Clean filter '" + command + "' was interrupted.");
    }
    if (process.exitValue() != 0) {
      throw new ContentException("Clean filter '" + command + "' failed with exit code " + process.exitValue() + ".");
    }
    return result.toByteArray();
  }

  private static String quote(String path) {
    if (Platform.isWindows()) {
      return "\"" + path.replace("\"", "\"\"") + "\"";
    }
    // Each single quote closes the quoted string, adds an escaped quote and reopens it, so it's
    // becomes 'it'\''s'.
    return "'" + path.replace("'", "'\\''") + "'";
  }
}
