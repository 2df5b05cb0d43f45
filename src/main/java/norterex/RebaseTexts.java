package norterex;

import org.jetbrains.annotations.NotNull;

/** The tool bar text and tooltip of the Rebase action. */
public final class RebaseTexts {
  private RebaseTexts() {
  }

  @NotNull
  public static String toolbarText() {
    return "Rebase";
  }

  @NotNull
  public static String toolbarTooltip() {
    return "Rebase the current branch onto the selected commit.";
  }
}
