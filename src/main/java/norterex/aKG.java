/*
 * Runs git lfs lock, or git lfs unlock when built with unlock set, on the single selected file;
 * any other number of selected paths makes arguments return null.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Locks or unlocks the selected file on the LFS server. */
final class aKG extends RepoAction {
  private final boolean unlock;

  aKG(boolean unlock, StatusModel parent) {
    super(parent, unlock ? "Unlock (LFS)" : "Lock (LFS)");
    this.unlock = unlock;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return s.getPaths().size() == 1 ? git("lfs", unlock ? "unlock" : "lock", s.getPaths().get(0)) : null;
  }
}
