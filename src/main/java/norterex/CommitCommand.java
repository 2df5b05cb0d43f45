package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "git commit" of the staged changes (or only the given paths) with a message, through the Git executable.
 * The message goes through a temporary file; comment lines are stripped unless commit.cleanup says else.
 */
final class CommitCommand {
  private final GitCommandRunner runner;
  @Nullable private final Path gitDir;

  CommitCommand(@NotNull GitExecutable git, @NotNull Path workTree, @Nullable Path gitDir, @Nullable CommandOutputHandler output) {
    this.runner = git.newRunner(workTree, output);
    this.gitDir = gitDir;
  }

  /**
   * Commits and returns Git's output. squash drops the merge state first, so a merge is committed as a
   * simple commit; author is "Name &lt;mail&gt;" or null for the configured one.
   */
  @NotNull
  String commit(@NotNull String message, boolean amend, boolean squash, boolean signOff, boolean bypassHooks, @Nullable String author,
                @NotNull Collection<RepoPath> paths, boolean stripComments) throws GitException {
    // Removing MERGE_HEAD and MERGE_MODE makes Git record a single parent. Without a known gitDir,
    // squash changes nothing here.
    if (squash && gitDir != null) {
      try {
        Files.deleteIfExists(gitDir.resolve("MERGE_HEAD"));
        Files.deleteIfExists(gitDir.resolve("MERGE_MODE"));
      } catch (IOException e) {
        throw new GitException("Can't leave the merge state: " + e.getMessage(), e);
      }
    }

    Path messageFile = null;
    try {
      // The message goes through -F and a file, so its newlines and leading dashes reach Git
      // unchanged.
      messageFile = Files.createTempFile("norterex-commit-", ".txt");
      Files.writeString(messageFile, message, StandardCharsets.UTF_8);

      final List<String> args = new ArrayList<>();
      args.add("commit");
      args.add("-F");
      args.add(messageFile.toString());
      if (stripComments) {
        // --cleanup=strip drops '#' lines and trailing whitespace; without the flag, Git's
        // commit.cleanup setting applies.
        args.add("--cleanup=strip");
      }
      if (amend) {
        args.add("--amend");
      }
      if (signOff) {
        args.add("--signoff");
      }
      if (bypassHooks) {
        args.add("--no-verify");
      }
      if (author != null) {
        args.add("--author=" + author);
      }
      // --only commits just these paths as they are in the working tree, and other staged changes
      // stay staged. "--" keeps a path starting with '-' from being read as an option.
      if (!paths.isEmpty()) {
        args.add("--only");
        args.add("--");
        for (RepoPath path : paths) {
          args.add(path.getPath());
        }
      }
      final GitCommandRunner.Result result = runner.execute(args);
      if (result.exitCode != 0) {
        // stderr comes before stdout. If both are blank, null is passed as the details.
        final String details = (result.stderr + "\n" + result.stdout).trim();
        throw new GitException("Commit failed (exit code " + result.exitCode + ").", details.isEmpty() ? null : details);
      }
      return result.stdout;
    } catch (IOException e) {
      throw new GitException("Can't write the commit message: " + e.getMessage(), e);
    } finally {
      // Runs after both success and failure; a failed delete of the temporary file is ignored.
      if (messageFile != null) {
        try {
          Files.deleteIfExists(messageFile);
        } catch (IOException ignored) {
          // a temporary file
        }
      }
    }
  }
}
