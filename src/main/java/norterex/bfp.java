package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the blame handler of the selected file, and its trigger for the log window. */
public final class bfp {
  private bfp() {
  }

  @NotNull
  public static boZ a(@NotNull bsb questions, @NotNull bjj launcher, @NotNull aSq repo, @NotNull aSp selection) {
    // --date=short prints dates as YYYY-MM-DD.
    return new OutputJob(repo, selection, "Blame", true, "blame", "--date=short", "--", "{path}") {
      @Override
      protected boolean canRun(@NotNull HeadInfo repository) {
        // Blame works on one file; zero or several selected paths disable it.
        return selection.getPaths().size() == 1;
      }
    };
  }

  @NotNull
  public static Trigger a(@NotNull bsb questions, @NotNull bjj launcher, @NotNull aSq repo, @NotNull aSp selection, @NotNull bEY context) {
    // Each call builds a new blame job inside the trigger.
    return new aRL(a(questions, launcher, repo, selection), context);
  }
}
