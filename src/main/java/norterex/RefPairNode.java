package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref row that stands for a local branch and the upstream it tracks. */
public class RefPairNode extends RefNode {
  public RefPairNode(@NotNull RefName ref, @Nullable RefName upstream, @Nullable Date date) {
    // The upstream is stored as the tracked ref, so equality still depends on the local branch
    // only.
    super(ref, upstream, date);
  }

  @NotNull
  public RefName getPrimaryRef() {
    return getRefName();
  }

  @Nullable
  public RefName getSecondaryRef() {
    return getTrackedRefName();
  }
}
