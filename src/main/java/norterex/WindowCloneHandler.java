/*
 * Connects one window to the SVN clone manager. It supplies the window's callback, repository data
 * and extra, claims only the repositories its RepositoryFinder shows, and turns the list of active
 * clones into status text.
 */
package norterex;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** A window's part of the background SVN clones: it handles the repositories it lists and shows their progress in its status line. */
final class WindowCloneHandler implements SvnCloneHandler {
  @NotNull private final Callback window;
  @NotNull private final RepositoryData repositoryData;
  @NotNull private final Extra extra;
  @NotNull private final Consumer<String> status;

  WindowCloneHandler(@NotNull Callback window, @NotNull RepositoryData repositoryData, @NotNull Extra extra, @NotNull Consumer<String> status) {
    this.window = window;
    this.repositoryData = repositoryData;
    this.extra = extra;
    this.status = status;
  }

  @Override
  public @NotNull Callback getCallback() {
    return window;
  }

  @Override
  public boolean handles(@NotNull ViewHost repository) {
    // A repository is handled only when this window's finder shows its working-tree root;
    // getRootPath throws when the host has no working tree.
    return repositoryData.getFinder().isShown(repository.getRootPath());
  }

  @Override
  public @NotNull RepositoryData getRepositoryData() {
    return repositoryData;
  }

  @Override
  public @NotNull Extra getExtra() {
    return extra;
  }

  @Override
  public void setActiveClones(@NotNull List<SvnCloneJob> clones) {
    // Each clone gives one line of the form "SVN clone <path>: <status>", and the lines are joined
    // by newlines; an empty list gives empty text, which clears the status.
    final StringBuilder text = new StringBuilder();
    for (SvnCloneJob clone : clones) {
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append("SVN clone ").append(PathFormatter.format(clone.getPath())).append(": ").append(clone.getStatusText());
    }
    // The text is built now and then handed to the status consumer through SwtUtil.asyncExec.
    SwtUtil.asyncExec(() -> status.accept(text.toString()));
  }
}
