/*
 * Maps core.autocrlf text to one of three values: after trimming and ignoring case, true, yes, on
 * and 1 give TRUE, input gives INPUT, and null or any other text gives FALSE.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value of core.autocrlf.
 */
public enum AutoCrlfSetting {
  TRUE, FALSE, INPUT;

  public static @NotNull AutoCrlfSetting parse(@Nullable String value) {
    if (value == null) {
      return FALSE;
    }
    switch (value.trim().toLowerCase()) {
      case "input":
        return INPUT;
      case "true": case "yes": case "on": case "1":
        return TRUE;
      default:
        return FALSE;
    }
  }
}
