package norterex;

import org.jetbrains.annotations.NotNull;

/** The changed files of a repository window, with the registry and layouts they are shown by. */
public final class bEW {
  /**
   * Package-private and final: readable within norterex, never reassigned.
   */
  @NotNull final bOF jumps;
  @NotNull final lI layouts;

  public bEW(@NotNull bOF jumps, @NotNull lI layouts) {
    this.jumps = jumps;
    this.layouts = layouts;
  }
}
