package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The settings of a repository window (a settings file of its own). */
public final class WindowSettings extends SettingsStore {
  /**
   * Each window keeps its settings in the file given here.
   */
  public WindowSettings(@NotNull Path file) {
    super(file);
  }
}
