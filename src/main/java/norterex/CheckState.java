package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The status of a given check.
 */
public enum CheckState {
  /**
   * Labels equal the constant names.
   */
  success("success"),
  failure("failure"),
  pending("pending"),
  other("other"),
  /**
   * Set when the checked commit is no longer the current commit of the branch.
   */
  outdated("outdated"),
  /**
   * A menu item's check mark, not set (Trigger.setCheckState).
   */
  off("off");

  public final @NotNull String label;

  CheckState(@NotNull String label) {
    this.label = label;
  }
}
