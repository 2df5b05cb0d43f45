package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Copies the URL of the remote the selected branch tracks (else of the first remote). */
final class aMs extends RepoAction {
  aMs(StatusModel parent) {
    super(parent, "Copy Remote URL");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return branch(s) != null ? List.of() : null;
  }

  /** The URL of the branch's remote, null when it has none. */
  @Nullable
  static String remoteUrl(@NotNull RepoAction action, @NotNull aJm s) {
    final String branch = branch(s);
    // --default "" makes git config print an empty value instead of failing when the branch has no
    // remote set.
    final String tracked = branch != null ? action.read(s.getRepoDir(), "config", "--default", "", "branch." + branch + ".remote") : null;
    // A blank tracked remote falls back to remote(...).
    final String remote = tracked != null && !tracked.isBlank() ? tracked.trim() : action.remote(s.getRepoDir());
    final String url = action.read(s.getRepoDir(), "remote", "get-url", remote);
    // Trimmed to drop git's trailing newline; blank output counts as no URL.
    return url != null && !url.isBlank() ? url.trim() : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final String url = s != null ? remoteUrl(this, s) : null;
    if (url != null) {
      copy(url);
    }
  }
}
