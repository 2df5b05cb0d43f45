/*
 * Runs git lfs install --local, which sets up LFS for this repository only rather than in the
 * user's global configuration.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Sets up Git LFS for the repository. */
final class aIV extends RepoAction {
  aIV(StatusModel parent) {
    super(parent, "Install LFS");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return git("lfs", "install", "--local");
  }
}
