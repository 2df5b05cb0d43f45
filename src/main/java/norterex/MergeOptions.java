package norterex;

import org.jetbrains.annotations.Nullable;

/** How a pull integrates the upstream branch: rebase, merge, or as the Git config says (null). */
public final class MergeOptions {
  public static final MergeOptions DEFAULT = new MergeOptions(null);

  /**
   * A Boolean, so null can stand for "as configured"; DEFAULT uses null.
   */
  private final @Nullable Boolean rebase;

  public MergeOptions(@Nullable Boolean rebase) {
    this.rebase = rebase;
  }

  public @Nullable Boolean getRebase() {
    return rebase;
  }
}
