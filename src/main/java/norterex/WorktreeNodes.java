/*
 * Adds one node per linked worktree to the branches tree by reading each subdirectory of <git
 * dir>/worktrees. A subdirectory's gitdir file gives the worktree's location, and its HEAD file
 * gives the checked-out branch. findTarget maps a selected worktree back to the tree node of that
 * branch, so the selection can follow it.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The linked worktrees of a repository (`git worktree add`) as the "Worktrees" category of the
 * branches tree, read from the `worktrees` directory of the Git directory.
 */
public final class WorktreeNodes implements NodeStrategy {
  /**
   * Read failures are only logged, so the tree still builds without worktrees.
   */
  private static final Logger2 LOG = LogFactory.getLogger("norterex.branches");

  /**
   * Created on the first worktree found and kept for later addNodes calls, so a repository without
   * worktrees never gets the category.
   */
  @Nullable private BranchGroupNode category;

  /** A linked worktree: its directory and the branch it has checked out (null when detached). */
  public static final class Worktree extends TreeItem {
    @NotNull private final Path path;
    @Nullable private final RefName branch;

    Worktree(@NotNull Path path, @Nullable RefName branch) {
      this.path = path;
      this.branch = branch;
    }

    @NotNull
    public Path getPath() {
      return path;
    }

    @Nullable
    public RefName getBranch() {
      return branch;
    }

    @NotNull
    @Override
    public String getLabel() {
      // For example, a worktree in .../wt1 on a branch is labeled "wt1 [" + the branch's short
      // name + "]", and one without a branch is labeled "wt1 [detached]".
      return path.getFileName() + (branch != null ? " [" + branch.getShortName() + "]" : " [detached]");
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Worktree && ((Worktree) o).path.equals(path) && java.util.Objects.equals(((Worktree) o).branch, branch);
    }

    @Override
    public int hashCode() {
      // Only the path is hashed; because equals also requires equal paths, equal worktrees still
      // hash alike.
      return path.hashCode();
    }
  }

  @Nullable
  @Override
  public TreeNodeWrapper findTarget(@NotNull ViewHost host, @Nullable TreeItem selected, @NotNull Set<TreeNodeWrapper> virtualBranches,
                                    @NotNull Set<TreeNodeWrapper> hideableBranches) {
    // A detached worktree has no branch node to point at.
    if (!(selected instanceof Worktree) || ((Worktree) selected).branch == null) {
      return null;
    }
    for (TreeNodeWrapper wrapper : hideableBranches) {
      final TreeItem node = wrapper.getNode();
      // The match is by full ref name, and only among the hideable branch wrappers.
      if (node instanceof RefNode && ((RefNode) node).getRefName().equals(((Worktree) selected).branch)) {
        return wrapper;
      }
    }
    return null;
  }

  @Override
  public void addNodes(@Nullable Repository2 repository, @Nullable Config configuration, @NotNull NodeCollector collector) {
    if (repository == null) {
      return;
    }
    final Path worktrees = repository.getDirectory().resolve("worktrees");
    // Without this directory the repository has no linked worktrees.
    if (!Files.isDirectory(worktrees)) {
      return;
    }
    try (DirectoryStream<Path> dirs = Files.newDirectoryStream(worktrees)) {
      for (Path dir : dirs) {
        final Path gitdirFile = dir.resolve("gitdir");
        final Path headFile = dir.resolve("HEAD");
        // A subdirectory missing either file is skipped, not reported.
        if (!Files.isRegularFile(gitdirFile) || !Files.isRegularFile(headFile)) {
          continue;
        }
        // gitdir names the .git file inside the worktree
        final Path dotGit = Path.of(Files.readString(gitdirFile, StandardCharsets.UTF_8).trim());
        final String head = Files.readString(headFile, StandardCharsets.UTF_8).trim();
        // A HEAD of "ref: refs/heads/topic" gives RefName.of("refs/heads/topic"). Any other
        // content, such as a bare commit id, means detached, so branch is null.
        final RefName branch = head.startsWith("ref: ") ? RefName.of(head.substring(5).trim()) : null;
        if (category == null) {
          category = new BranchGroupNode("Worktrees", BranchTreeBuilder.pluginsOrder, null);
        }
        // The worktree directory is the parent of the .git file that gitdir names; if that path
        // has no parent, the path itself is used.
        collector.addChild(category, new Worktree(dotGit.getParent() != null ? dotGit.getParent() : dotGit, branch));
      }
    } catch (IOException e) {
      // An IOException ends the loop, but worktrees added before it stay in the collector.
      LOG.warn("Can't read the worktrees of " + repository.getDirectory() + ": " + e.getMessage());
    }
  }
}
