/*
 * Runs Git commands through GitExecutable.start, always in the directory given at construction.
 * Execute reports the command line to the handler, reads both output streams in full, decodes them
 * with the executable's charset and forwards their non-empty lines. Run builds on execute and
 * turns a non-zero exit code into a GitCommandException. Every handler call is skipped when the
 * handler is null.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs Git commands with one Git executable in one directory; each command line and each output line is
 * reported to the output handler.
 */
public final class GitCommandRunner {
  private final GitExecutable git;
  private final Path dir;
  private final @Nullable CommandOutputHandler output;

  GitCommandRunner(@NotNull GitExecutable git, @NotNull Path dir, @Nullable CommandOutputHandler output) {
    this.git = git;
    this.dir = dir;
    this.output = output;
  }

  public @NotNull Path getDirectory() {
    return dir;
  }

  /** Runs the command and returns its standard output; a non-zero exit throws GitCommandException. */
  public @NotNull String run(@NotNull String... args) throws GitException {
    return run(Arrays.asList(args));
  }

  public @NotNull String run(@NotNull List<String> args) throws GitException {
    final Result result = execute(args);
    if (result.exitCode != 0) {
      // The exception's details are the trimmed error output, or the trimmed standard output when
      // the error output is blank.
      throw new GitCommandException(args, result.exitCode, result.stdout, result.stderr);
    }
    return result.stdout;
  }

  /** Runs the command and returns its exit code and output, whatever the exit code. */
  public @NotNull Result execute(@NotNull List<String> args) throws GitException {
    if (output != null) {
      output.showExecutedCommand(dir, args);
    }
    try {
      final Process process = git.start(dir, args);
      // Closing standard input gives a command that reads input an end of file instead of leaving
      // it waiting.
      process.getOutputStream().close();
      // Standard error is drained on another thread while standard output is read here, so neither
      // pipe can fill and stall the process while the other one is being read.
      final CompletableFuture<byte[]> err = CompletableFuture.supplyAsync(() -> readAll(process.getErrorStream()));
      final byte[] out = readAll(process.getInputStream());
      // The wait has no timeout and happens only after standard output reaches its end.
      final int exitCode = process.waitFor();
      final String stdout = new String(out, git.getCharset());
      final String stderr = new String(err.join(), git.getCharset());
      if (output != null) {
        // All standard output lines are reported before any error lines, so the order in which the
        // two were written is not kept.
        for (String line : lines(stdout)) {
          output.logStdout(line);
        }
        for (String line : lines(stderr)) {
          output.logLine(line);
        }
      }
      return new Result(exitCode, stdout, stderr);
    } catch (IOException e) {
      throw new GitException("Can't run " + git.getExecutable() + " " + args + ": " + e.getMessage(), e);
    } catch (InterruptedException e) {
      // The interrupt flag is set again so that callers further up still see it, and the interrupt
      // is reported as a cancellation.
      Thread.currentThread().interrupt();
      throw new OperationCancelledException();
    }
  }

  private static byte[] readAll(InputStream in) {
    try (in) {
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      in.transferTo(bytes);
      return bytes.toByteArray();
    } catch (IOException e) {
      // A failed read gives empty output instead of an exception.
      return new byte[0];
    }
  }

  static @NotNull List<String> lines(@NotNull String text) {
    final List<String> lines = new ArrayList<>();
    // Splits on CRLF, LF or a lone CR and drops empty pieces, so "a\r\n\r\nb\n" gives the two
    // lines "a" and "b".
    for (String line : text.split("\r?\n|\r")) {
      if (!line.isEmpty()) {
        lines.add(line);
      }
    }
    return lines;
  }

  /** Exit code and output of a finished command. */
  public static final class Result {
    public final int exitCode;
    public final String stdout;
    public final String stderr;

    Result(int exitCode, @NotNull String stdout, @NotNull String stderr) {
      this.exitCode = exitCode;
      this.stdout = stdout;
      this.stderr = stderr;
    }
  }
}
