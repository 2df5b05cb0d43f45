package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A loaded repository as an action sees it: its head and the snapshot of its refs (when loaded). */
public final class RepoData implements ViewHost {
  @NotNull private final HeadInfo headInfo;
  @Nullable private final RefsSnapshot refSnapshot;

  public RepoData(@NotNull HeadInfo headInfo, @Nullable RefsSnapshot refSnapshot) {
    this.headInfo = headInfo;
    this.refSnapshot = refSnapshot;
  }

  @NotNull
  public HeadInfo getHeadInfo() {
    return headInfo;
  }

  @NotNull
  public RefsSnapshot getRefSnapshot() {
    // Only for data made with a snapshot. Without one, Preconditions.notNull is handed null.
    return Preconditions.notNull(refSnapshot);
  }

  @Nullable
  @Override
  public Path getWorkTree() {
    // Null when the head has no work tree.
    return headInfo.getWorkTree();
  }
}
