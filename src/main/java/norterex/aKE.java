package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stops tracking the selected files; they stay in the working tree. */
final class aKE extends RepoAction {
  aKE(StatusModel parent) {
    // Removes the paths from the index only; the working tree copies are left alone.
    super(parent, "Stop Tracking");
  }

  /**
   * Lock and unlock both take exactly one path; any other selection gives no command.
   */
  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return withPaths(s, "rm", "--cached", "-q");
  }
}
