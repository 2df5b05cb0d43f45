/*
 * Runs git lfs track on exactly one selected path; zero or several selected paths make arguments
 * return null.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tracks the selected file with Git LFS. */
final class aKH extends RepoAction {
  aKH(StatusModel parent) {
    super(parent, "Track with LFS");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return s.getPaths().size() == 1 ? git("lfs", "track", s.getPaths().get(0)) : null;
  }
}
