/*
 * Fetches in one of two ways chosen at construction. With current set, it executes a
 * FetchOperation on the remote that remote returns for the repository; otherwise it hands run a
 * PullOperation with a null remote selection.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fetches from all remotes (PullOperation), or from the current one only (FetchOperation). */
final class aJv extends RepoAction {
  private final boolean current;

  aJv(StatusModel parent) {
    // The one-argument constructor picks the PullOperation path.
    this(parent, false);
  }

  aJv(StatusModel parent, boolean current) {
    super(parent, "Fetch");
    this.current = current;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // arguments never returns null here, whatever is selected.
    return List.of();
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    if (s == null) {
      return;
    }
    final ViewHost host = ViewHost.of(s.getRepoDir());
    if (current) {
      new FetchOperation(host, new Remote(remote(s.getRepoDir())), true, new Rd(), RepoAction::shell).execute();
    }
    else {
      run(new PullOperation(host, null, false, null, MergeOptions.DEFAULT, RepoAction::shell));
    }
  }
}
