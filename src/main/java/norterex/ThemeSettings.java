package norterex;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Theme settings in preferences.yml: `theme` ("auto", "light", "dark") and `theme.custom`.
public final class ThemeSettings {
  // The Display data key under which the applied theme's properties are kept.
  static final String THEME_DATA = "norterex.theme";

  private final SettingsStore store;

  ThemeSettings(@NotNull SettingsStore store) {
    this.store = store;
  }

  @NotNull
  public String getThemeId() {
    final String id = store.getString("theme");
    // An unset or empty `theme` counts as "auto", so this never returns an empty id.
    return id != null && !id.isEmpty() ? id : "auto";
  }

  // whether the user's own theme file is used
  public boolean isCustomTheme() {
    return store.getBoolean("theme.custom", false);
  }

  // Applies a theme file (properties) to the display; null keeps the built-in theme.
  public void applyTheme(@NotNull Display display, @Nullable String themeFile) {
    // A read error is logged, not thrown, and the properties loaded before it are still stored on
    // the display.
    final Properties theme = new Properties();
    if (themeFile != null) {
      try (Reader reader = Files.newBufferedReader(Paths.get(themeFile), StandardCharsets.UTF_8)) {
        theme.load(reader);
      } catch (IOException e) {
        LogFactory.getLogger("norterex.settings").error("could not read theme " + themeFile, e);
      }
    }
    // A null themeFile stores an empty Properties, so after this call THEME_DATA always holds a
    // Properties object.
    display.setData(THEME_DATA, theme);
  }
}
