package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the disposer of the windows' actions. */
public final class DisposerSource {
  /**
   * One disposer per source, made up front and never replaced.
   */
  private final Disposer disposer = new Disposer();

  public @NotNull Disposer getDisposer() {
    return disposer;
  }
}
