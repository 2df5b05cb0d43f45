/*
 * Supplies fixed English texts for the branch and tag actions. Only the rename and delete labels
 * pass through MenuTexts.ellipsized.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The tool bar texts and menu labels of the branch and tag actions. */
public final class BranchTexts {
  /**
   * Not instantiable; every member is static.
   */
  private BranchTexts() {
  }

  @NotNull
  public static String addBranchText() {
    return "Branch";
  }

  @NotNull
  public static String addBranchTooltip() {
    return "Create a new branch at the selected commit.";
  }

  @NotNull
  public static String addTagText() {
    return "Tag";
  }

  @NotNull
  public static String addTagTooltip() {
    return "Create a new tag at the selected commit.";
  }

  @NotNull
  public static String renameLabel() {
    return MenuTexts.ellipsized("Rename Branch");
  }

  @NotNull
  public static String deleteLabel() {
    return MenuTexts.ellipsized("Delete Branch");
  }
}
