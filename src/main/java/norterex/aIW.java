package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Downloads the LFS files of the current commit. */
final class aIW extends RepoAction {
  aIW(StatusModel parent) {
    super(parent, "LFS Pull");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // git lfs pull fetches the LFS objects and replaces their pointer files in the working tree.
    return git("lfs", "pull");
  }
}
