/*
 * Pulls into the current branch with a PullOperation built from the repository's host and its
 * remote. The action counts as usable only while a ref is selected: arguments returns an empty
 * list then and null otherwise.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pulls the current branch from the repository's remote (PullOperation). */
final class aJt extends RepoAction {
  aJt(StatusModel parent) {
    super(parent, "Pull");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return s.getRef() != null ? List.of() : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    // perform reads the selection itself, so it checks the ref again.
    if (s != null && s.getRef() != null) {
      run(new PullOperation(ViewHost.of(s.getRepoDir()), new RemoteSelection(new Remote(remote(s.getRepoDir()))), true, null, MergeOptions.DEFAULT,
                            RepoAction::shell));
    }
  }
}
