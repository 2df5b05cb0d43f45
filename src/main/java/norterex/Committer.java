/*
 * Builds a git commit argument list from the options and runs it in the work tree through the
 * session's runner. The repository is refreshed afterwards, even when the command fails.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Commits the index with "git commit". */
public final class Committer {
  private final GitExecutable git;
  private final GitRepository repository;

  public Committer(@NotNull GitExecutable git, @NotNull GitRepository repository) {
    this.git = git;
    this.repository = repository;
  }

  /**
   * Commits with message; author is "Name <email>" or a name that Git looks up in the history (null: the user).
   */
  public void commit(@NotNull String message, boolean amend, boolean signOff, boolean noVerify, boolean allowEmpty, boolean resetAuthor,
                     @Nullable String author, @NotNull ConsoleSession session, @NotNull ProgressMonitor progress) throws GitException {
    final List<String> args = new ArrayList<>();
    args.add("commit");
    // strip removes comment lines and surrounding whitespace from the message before Git records
    // it.
    args.add("--cleanup=strip");
    args.add("-m");
    args.add(message);
    if (amend) {
      args.add("--amend");
    }
    if (signOff) {
      args.add("--signoff");
    }
    if (noVerify) {
      args.add("--no-verify");
    }
    if (allowEmpty) {
      args.add("--allow-empty");
    }
    if (resetAuthor) {
      args.add("--reset-author");
    }
    if (author != null) {
      args.add("--author=" + author);
    }
    progress.setText("Committing");
    // A repository without a work tree fails here, before the try, so Git does not run and no
    // refresh happens.
    final Path workTree = Preconditions.checkNotNull(repository.getWorkTree());
    try {
      session.newRunner(git, workTree).run(args);
    } finally {
      repository.refresh();
    }
  }
}
