package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Whether the index or the tracked files of a working tree differ from HEAD ("git status"). */
public final class WorkingTreeStatus {
  private final boolean modified;

  private WorkingTreeStatus(boolean modified) {
    this.modified = modified;
  }

  public static @NotNull WorkingTreeStatus of(@NotNull ConfigReader session) throws GitException {
    final GitRepository repository = session.getRepository();
    // Status runs in the work tree, so one is required.
    final Path workTree = Preconditions.checkNotNull(repository.getWorkTree());
    // Untracked files and changes inside submodule work trees are left out; any output line means
    // modified.
    final String status = repository.getGitExecutable().newRunner(workTree, null)
      .run("status", "--porcelain", "--untracked-files=no", "--ignore-submodules=dirty");
    return new WorkingTreeStatus(!status.trim().isEmpty());
  }

  public boolean isModified() {
    return modified;
  }
}
