package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fetches from all remotes. */
final class aJv extends RepoAction {
  aJv(StatusModel parent) {
    super(parent, "Fetch");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return git("fetch", "--all", "--prune");
  }
}
