package norterex;

import org.jetbrains.annotations.NotNull;

/** The tool bar text and tooltip of the Merge action. */
public final class MergeTexts {
  /**
   * Holds only static texts and is never instantiated.
   */
  private MergeTexts() {
  }

  @NotNull
  public static String toolbarText() {
    return "Merge";
  }

  @NotNull
  public static String toolbarTooltip() {
    return "Merge the selected branch or commit into the current branch.";
  }
}
