package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where the branches tree files a ref: its kind and, for a remote-tracking branch, its remote. */
public final class Classification {
  @NotNull public final FlowRefClassifier kind;
  /**
   * May be null; only a remote-tracking branch is filed under a remote.
   */
  @Nullable public final Remote remote;

  public Classification(@NotNull FlowRefClassifier kind, @Nullable Remote remote) {
    this.kind = kind;
    this.remote = remote;
  }
}
