package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository's merge options: how a fast-forward is taken (merge.ff: true, false, only). */
public final class oF {
  @NotNull private final String fastForward;

  public oF(@NotNull String fastForward) {
    this.fastForward = fastForward;
  }

  /** The merge argument for the fast-forward mode. */
  @NotNull
  public String getArgument() {
    switch (fastForward) {
      case "false":
        return "--no-ff";
      case "only":
        return "--ff-only";
      // Any other value, "true", an unknown one or a different case such as "False", gives --ff.
      default:
        return "--ff";
    }
  }

  @NotNull
  public static oF of(@NotNull GitConfig config) {
    final String value = config.getString("merge", null, "ff");
    // An unset merge.ff counts as "true".
    return new oF(value != null ? value : "true");
  }
}
