package norterex;

import org.jetbrains.annotations.NotNull;

/** A part of a splash progress: steps from..to of total, handed on to a longer-running command. */
public final class ProgressRange {

  private final SplashProgress progress;
  private final int from;
  private final int to;
  private final int total;

  /**
   * Kept as given with no checks. For example, 2..5 of 10 is the stretch from 20% to 50%.
   */
  private ProgressRange(@NotNull SplashProgress progress, int from, int to, int total) {
    this.progress = progress;
    this.from = from;
    this.to = to;
    this.total = total;
  }

  @NotNull
  public static ProgressRange of(@NotNull SplashProgress progress, int from, int to, int total) {
    return new ProgressRange(progress, from, to, total);
  }
}
