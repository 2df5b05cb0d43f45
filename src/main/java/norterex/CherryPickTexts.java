package norterex;

import org.jetbrains.annotations.NotNull;

/** The tool bar text and tooltip of the Cherry-Pick action. */
public final class CherryPickTexts {
  private CherryPickTexts() {
  }

  @NotNull
  public static String toolbarText() {
    return "Cherry-Pick";
  }

  @NotNull
  public static String toolbarTooltip() {
    return "Apply the changes of the selected commit to the current branch.";
  }
}
