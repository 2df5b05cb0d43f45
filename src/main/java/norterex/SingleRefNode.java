package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref row that stands for one ref. */
public class SingleRefNode extends RefNode {
  public SingleRefNode(@NotNull RefName ref, @Nullable Date date) {
    // The middle argument is always null for a single ref.
    super(ref, null, date);
  }

  @NotNull
  public RefName getRef() {
    // Same value as getRefName().
    return getRefName();
  }
}
