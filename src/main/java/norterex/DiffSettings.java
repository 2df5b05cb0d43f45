package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings of the diffs the actions show. */
public final class DiffSettings {
  private final DiffLayout layout = new DiffLayout();

  @NotNull
  public DiffLayout a_6() {
    return layout;
  }

  /** Whether diffs ignore changes in white space (norterex.diff.ignoreWhitespace). */
  public boolean a_11() {
    return Settings2.a("diff.ignoreWhitespace", false);
  }

  /** How much of a diff is shown. */
  public static final class DiffLayout {
    /** The lines of context around each change (norterex.diff.contextLines, 3 by default). */
    public int a_5() {
      try {
        // A negative value becomes 0, and text that is not a number gives the default of 3.
        return Math.max(0, Integer.parseInt(Settings2.get("diff.contextLines", "3")));
      }
      catch (NumberFormatException e) {
        return 3;
      }
    }
  }
}
