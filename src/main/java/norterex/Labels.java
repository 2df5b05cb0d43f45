/*
 * Supplies the localized text of the Close button through Messages.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Texts of standard buttons. */
public final class Labels {
  public Labels() {
  }

  public static @NotNull String getCloseText() {
    return Messages.get("Close");
  }
}
