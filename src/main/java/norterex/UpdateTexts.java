/*
 * Holds the fixed title text of the update check dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class UpdateTexts {
  private UpdateTexts() {
  }

  @NotNull
  public static String getTitle() {
    return "Check for Updates";
  }
}
