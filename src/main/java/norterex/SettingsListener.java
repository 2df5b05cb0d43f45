package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Told which setting keys changed. */
public interface SettingsListener {
  /**
   * The set may hold several keys that changed together.
   */
  void event(@NotNull Set keys);
}
