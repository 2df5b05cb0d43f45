package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pulls the current branch from its upstream. */
final class aJt extends RepoAction {
  aJt(StatusModel parent) {
    super(parent, "Pull");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return s.getRef() != null ? git("pull", "--no-edit") : null;
  }
}
