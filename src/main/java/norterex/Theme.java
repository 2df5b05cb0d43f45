/*
 * Resolves colour keys to SWT colours, one per key and display, taking a valid hex value from the
 * theme properties kept on the display and the built-in default otherwise. getColor caches each
 * result, null included, in a map stored in the display's data and disposes the colours when the
 * display goes; color adds a fallback to the widget foreground. setStyleClass tags a control with
 * a style class and sets its background.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Colours of the applied theme (the properties ThemeSettings keeps on the display, "rrggbb" values)
 * over built-in defaults, and the style class of a control.
 */
public final class Theme {
  /**
   * The control data key under which setStyleClass stores the class.
   */
  static final String STYLE_CLASS = "norterex.styleClass";
  private static final String COLORS = "norterex.themeColors";
  /**
   * Built-in colours, used when the theme has no valid value for a key.
   */
  private static final Map<String, RGB> DEFAULTS = new HashMap<>();

  static {
    DEFAULTS.put("info", new RGB(128, 128, 128));
    DEFAULTS.put("separator", new RGB(208, 208, 208));
    DEFAULTS.put("commitMessage.comment", new RGB(128, 128, 128));
    DEFAULTS.put("commitMessage.lineLengthGuide.limit", new RGB(200, 200, 200));
    DEFAULTS.put("commitMessage.lineLengthGuide.tooLong", new RGB(255, 230, 230));
    DEFAULTS.put("spellCheck.error", new RGB(224, 0, 0));
    // badges of the branch list: background and text
    DEFAULTS.put("pr.pending.back", new RGB(255, 236, 179));
    DEFAULTS.put("pr.pending.fore", new RGB(120, 80, 0));
    DEFAULTS.put("pr.rejected.back", new RGB(255, 205, 205));
    DEFAULTS.put("pr.rejected.fore", new RGB(160, 0, 0));
    DEFAULTS.put("pr.reviewRequest.back", new RGB(205, 225, 255));
    DEFAULTS.put("pr.reviewRequest.fore", new RGB(0, 60, 150));
    DEFAULTS.put("tracking.error.back", new RGB(220, 40, 40));
    DEFAULTS.put("tracking.error.fore", new RGB(255, 255, 255));
    DEFAULTS.put("tracking.warning.back", new RGB(240, 170, 30));
    DEFAULTS.put("tracking.warning.fore", new RGB(255, 255, 255));
    DEFAULTS.put("ci.failure.back", new RGB(220, 40, 40));
    DEFAULTS.put("ci.failure.fore", new RGB(255, 255, 255));
    DEFAULTS.put("ci.success.back", new RGB(40, 160, 70));
    DEFAULTS.put("ci.success.fore", new RGB(255, 255, 255));
    DEFAULTS.put("ci.other.back", new RGB(160, 160, 160));
    DEFAULTS.put("ci.other.fore", new RGB(255, 255, 255));
    DEFAULTS.put("pr.open", new RGB(40, 160, 70));
    DEFAULTS.put("pr.closed", new RGB(130, 80, 190));
    DEFAULTS.put("graph.aheadBehindForeground", new RGB(0, 110, 200));
    DEFAULTS.put("graph.aheadBehindDimmedForeground", new RGB(150, 150, 150));
  }

  private Theme() {
  }

  /** The colour of the key, null when neither the theme nor the defaults have it; owned by the display. */
  public static @Nullable Color getColor(@NotNull String key, @NotNull Display display) {
    // The cache is created on the first call for a display and lives until that display is
    // disposed.
    @SuppressWarnings("unchecked")
    Map<String, Color> colors = (Map<String, Color>)display.getData(COLORS);
    if (colors == null) {
      final Map<String, Color> created = new HashMap<>();
      display.setData(COLORS, created);
      // Nulls are cached for keys with no colour and are skipped when disposing.
      display.disposeExec(() -> created.values().stream().filter(java.util.Objects::nonNull).forEach(Color::dispose));
      colors = created;
    }
    // containsKey, not a null check, so a cached null also ends the lookup; a cached key keeps its
    // colour even if the theme data changes later.
    if (colors.containsKey(key)) {
      return colors.get(key);
    }
    RGB rgb = DEFAULTS.get(key);
    final Object theme = display.getData(ThemeSettings.THEME_DATA);
    if (theme instanceof Properties) {
      final String value = ((Properties)theme).getProperty(key);
      // A valid value is six hex digits, with or without '#'; anything else keeps the default.
      if (value != null && value.trim().matches("#?[0-9a-fA-F]{6}")) {
        final String hex = value.trim();
        final int v = Integer.parseInt(hex.substring(hex.length() - 6), 16);
        // E.g. "#ff8000" gives v = 0xff8000 and RGB(255, 128, 0).
        rgb = new RGB(v >> 16 & 0xff, v >> 8 & 0xff, v & 0xff);
      }
    }
    final Color color = rgb != null ? new Color(display, rgb) : null;
    colors.put(key, color);
    return color;
  }

  /** The colour of the key, else the widget foreground; owned by the display. */
  public static @NotNull Color color(@NotNull String key, @NotNull Display display) {
    final Color color = getColor(key, display);
    // The system colour belongs to the display too, so neither result is for the caller to
    // dispose.
    return color != null ? color : display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
  }

  /** Sets the control's style class (null: none); the "disabled" class greys its background. */
  public static void setStyleClass(@Nullable String styleClass, @NotNull Control control) {
    control.setData(STYLE_CLASS, styleClass);
    // A null background lets the control use its default again.
    control.setBackground("disabled".equals(styleClass) ? control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND) : null);
  }
}
