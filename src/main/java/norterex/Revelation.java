/*
 * Describes what listeners should reveal after a model change: an optional commit node and an
 * optional view mode, either of which may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Revelation {
  /**
   * Both parts null: nothing to reveal, as used when no commit, focus or mode applies.
   */
  public static final Revelation NONE = new Revelation(null, null);

  @Nullable private final CommitRef node;
  @Nullable private final ViewMode mode;

  @NotNull
  public static Revelation of(@Nullable CommitRef node, @Nullable ViewMode mode) {
    return new Revelation(node, mode);
  }

  private Revelation(@Nullable CommitRef node, @Nullable ViewMode mode) {
    this.node = node;
    this.mode = mode;
  }

  @Override
  public String toString() {
    return "node=" + node + ";mode=" + mode;
  }

  @Nullable
  public CommitRef getNode() {
    return node;
  }

  @Nullable
  public ViewMode getMode() {
    return mode;
  }
}
