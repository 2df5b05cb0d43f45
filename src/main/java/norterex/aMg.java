package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pulls the current branch from its upstream with rebase. */
final class aMg extends RepoAction {
  aMg(StatusModel parent) {
    super(parent, "Pull with Rebase");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // Returns a command for any selection; git pull finds the upstream itself.
    return git("pull", "--rebase");
  }
}
