package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git command-line executable and how its commands are run.
 */
public class GitExecutable {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.git.executable");
  private static final long TIMEOUT_SECONDS = 30;

  private final Path executable;
  private final Map<String, String> environment;
  private final ProcessRunner processRunner;
  private final CharsetProvider charsetProvider;
  private final CommandListener listener;

  public GitExecutable(@NotNull Path executable, @NotNull Map<String, String> environment, @NotNull ProcessRunner processRunner,
                       @NotNull CharsetProvider charsetProvider, @NotNull CommandListener listener) {
    this.executable = executable;
    this.environment = environment;
    this.processRunner = processRunner;
    this.charsetProvider = charsetProvider;
    this.listener = listener;
  }

  /**
   * Guarded by the lock of getOptions.
   */
  private RepositoryOptions options;

  // the repository options of this executable, computed once
  public synchronized @NotNull RepositoryOptions getOptions() {
    if (options == null) {
      // Runs Git once, on the first call, so this call can block for as long as runForOutput
      // takes.
      options = createOptions(executable);
    }
    return options;
  }

  /**
   * JGit options matching the executable: its system config file (asked from Git itself) and the
   * detected user home.
   */
  public static @NotNull RepositoryOptions createOptions(@Nullable Path gitExecutable) {
    Path systemConfig = null;
    if (gitExecutable != null) {
      final Map<String, String> env = new HashMap<>();
      // "config --edit" runs the editor with the file name, "echo" prints it
      env.put("GIT_EDITOR", "echo");
      // Only this GIT_EDITOR is set. Any failure, or empty output, leaves no system config.
      final String output = new GitExecutable(gitExecutable, env, ProcessRunner.DEFAULT, CharsetProvider.DEFAULT, CommandListener.DEFAULT)
        .runForOutput(null, Arrays.asList("config", "--system", "--edit"));
      if (output != null && !output.trim().isEmpty()) {
        systemConfig = Paths.get(output.trim());
      }
    }
    return RepositoryOptions.create(null, systemConfig, true);
  }

  // "2.39.2" for "git version 2.39.2", null if the executable can't be run
  public static @Nullable String getVersion(@Nullable Path gitExecutable, @NotNull Executor executor) {
    if (gitExecutable == null) {
      return null;
    }
    final GitExecutable git = new GitExecutable(gitExecutable, new HashMap<>(), ProcessRunner.DEFAULT, CharsetProvider.DEFAULT, CommandListener.DEFAULT);
    try {
      // Runs on the executor and waits at most 30 seconds. A timeout or any other failure is
      // logged and gives null.
      final String output = CompletableFuture.supplyAsync(() -> git.runForOutput(null, Arrays.asList("--version")), executor)
        .get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
      if (output == null) {
        return null;
      }
      final String prefix = "git version ";
      final String line = output.trim();
      if (!line.startsWith(prefix)) {
        return null;
      }
      // Takes the first word after the prefix: "git version 2.39.2 (extra)" gives "2.39.2".
      final String version = line.substring(prefix.length()).split(" ")[0];
      return version.isEmpty() ? null : version;
    } catch (Exception e) {
      LOG.warn("Can't get version of " + gitExecutable + ": " + e);
      return null;
    }
  }

  // the bundled Git needs a system libcurl for http(s) remotes
  public static boolean isLibCurlAvailable() {
    // Fixed Linux directories are searched. The first one holding a libcurl*.so* file, such as
    // libcurl.so.4, ends the search, and missing or unreadable directories are skipped.
    for (String dir : new String[]{"/usr/lib", "/usr/lib64", "/lib", "/lib64", "/usr/lib/x86_64-linux-gnu", "/lib/x86_64-linux-gnu",
      "/usr/lib/aarch64-linux-gnu", "/usr/local/lib"}) {
      final Path path = Paths.get(dir);
      if (!Files.isDirectory(path)) {
        continue;
      }
      try (DirectoryStream<Path> files = Files.newDirectoryStream(path, "libcurl*.so*")) {
        if (files.iterator().hasNext()) {
          return true;
        }
      } catch (IOException e) {
        // try the next directory
      }
    }
    return false;
  }

  // true when this Git clones submodules along (--recurse-submodules, Git 2.13 and later); throws when it cannot be run
  public boolean supportsExternals() throws GitException {
    final String version = runForOutput(null, Arrays.asList("--version"));
    // Unlike getVersion, unreadable version output throws instead of giving null.
    if (version == null || !version.trim().startsWith("git version ")) {
      throw new GitException("Can't get the version of " + executable);
    }
    // Only the text after "git version " up to the first space is compared.
    return GitVersionCheck.compare(version.trim().substring("git version ".length()).split(" ")[0], "2.13.0") >= 0;
  }

  public @NotNull Path getExecutable() {
    return executable;
  }

  // a runner of commands in dir whose lines go to output (null: nowhere)
  public @NotNull GitCommandRunner newRunner(@NotNull Path dir, @Nullable CommandOutputHandler output) {
    return new GitCommandRunner(this, dir, output);
  }

  // starts "git args" in dir with this executable's environment; the caller reads its streams
  @NotNull
  Process start(@NotNull Path dir, @NotNull List<String> args) throws IOException {
    final List<String> command = new ArrayList<>();
    command.add(executable.toString());
    command.addAll(args);
    final ProcessBuilder builder = new ProcessBuilder(command);
    // putAll comes first, so the prompt setting below always wins, and a GIT_EDITOR given in the
    // environment is kept.
    builder.environment().putAll(environment);
    // never wait for a terminal prompt (credentials, editor)
    builder.environment().put("GIT_TERMINAL_PROMPT", "0");
    // "true" exits successfully without editing, so Git goes on with the message it prepared.
    builder.environment().putIfAbsent("GIT_EDITOR", "true");
    builder.directory(dir.toFile());
    // The listener hears of the command even if it then fails to start.
    listener.commandStarted(command);
    return processRunner.start(builder);
  }

  @NotNull
  Charset getCharset() {
    return charsetProvider.getCharset();
  }

  /**
   * Runs the command in dir (null: current directory) and returns its standard output, or null if
   * it can't be started, fails or times out.
   */
  @Nullable
  String runForOutput(@Nullable Path dir, @NotNull List<String> args) {
    final List<String> command = new ArrayList<>();
    command.add(executable.toString());
    command.addAll(args);
    // Unlike start, GIT_TERMINAL_PROMPT and GIT_EDITOR are not set here. Only the given
    // environment applies.
    final ProcessBuilder builder = new ProcessBuilder(command);
    builder.environment().putAll(environment);
    builder.redirectErrorStream(false);
    // Discarded, so a full error pipe can't stall the process. Only standard output is read.
    builder.redirectError(ProcessBuilder.Redirect.DISCARD);
    if (dir != null) {
      builder.directory(dir.toFile());
    }
    listener.commandStarted(command);
    try {
      final Process process = processRunner.start(builder);
      // Closing stdin keeps Git from waiting for input.
      process.getOutputStream().close();
      final byte[] output;
      try (InputStream in = process.getInputStream()) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        output = out.toByteArray();
      }
      // The read above ends only when the output ends, so the 30 seconds count from there.
      if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
        process.destroyForcibly();
        return null;
      }
      // A non-zero exit gives null, whether or not there was output.
      return process.exitValue() == 0 ? new String(output, charsetProvider.getCharset()) : null;
    } catch (IOException e) {
      LOG.warn("Can't run " + command + ": " + e.getMessage());
      return null;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      // The interrupt flag is restored, and the caller sees only null.
      return null;
    }
  }
}
