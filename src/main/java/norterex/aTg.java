package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the bisect items: start a bisect, mark the current commit good, mark it bad (a bisect starts first when none runs). */
public final class aTg {
  private aTg() {
  }

  @NotNull
  public static Trigger a(@NotNull bEY context, @NotNull aSq repo) {
    // Fresh empty selections, because these items read no selected items. NOT_BISECTING is the
    // requirement for starting.
    return new aRL(new CommandJob(repo, new aSp(), "Bisect: Start", CommandJob.Needs.NOT_BISECTING, null, null, new String[] {"bisect", "start"}), context);
  }

  @NotNull
  public static Trigger b(@NotNull bEY context, @NotNull aSq repo) {
    // BisectJob marks the current commit, not a selected one.
    return new aRL(new BisectJob(repo, new aSp(), BisectJob.Mark.GOOD), context);
  }

  @NotNull
  public static Trigger c(@NotNull bEY context, @NotNull aSq repo) {
    return new aRL(new BisectJob(repo, new aSp(), BisectJob.Mark.BAD), context);
  }
}
