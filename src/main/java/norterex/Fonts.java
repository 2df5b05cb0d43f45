package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The fonts of a display, made once from its system font and disposed with it. */
public final class Fonts {
  private final Display display;
  private Font italicFont;
  private Font editorFont;
  private Font headerFont;
  private Font labelFont;

  Fonts(@NotNull Display display) {
    this.display = display;
    // Fonts made lazily below are freed when the display is disposed, so callers must not dispose
    // them.
    display.disposeExec(this::dispose);
  }

  public @NotNull Font getItalicFont() {
    if (italicFont == null) {
      // Only the first FontData of the system font is used. Its height and style are copied at the
      // first call and kept.
      final FontData data = display.getSystemFont().getFontData()[0];
      italicFont = new Font(display, data.getName(), data.getHeight(), data.getStyle() | SWT.ITALIC);
    }
    return italicFont;
  }

  /** A fixed-width font of the system font's height. */
  public @NotNull Font getEditorFont() {
    if (editorFont == null) {
      final FontData data = display.getSystemFont().getFontData()[0];
      // The height follows the system font. The style is plain, not the system font's style.
      editorFont = new Font(display, Platform.isWindows() ? "Consolas" : Platform.isMac() ? "Menlo" : "Monospace", data.getHeight(), SWT.NORMAL);
    }
    return editorFont;
  }

  /** The system font in bold, a little larger: section headers. */
  public @NotNull Font getHeaderFont() {
    if (headerFont == null) {
      final FontData data = display.getSystemFont().getFontData()[0];
      // One fifth larger, rounded: a 10-point system font gives 12.
      headerFont = new Font(display, data.getName(), Math.round(data.getHeight() * 1.2f), data.getStyle() | SWT.BOLD);
    }
    return headerFont;
  }

  /** Gives the control the system font and repaints it when the system's fonts or colours change. */
  public void register(@NotNull org.eclipse.swt.widgets.Control control) {
    // The display owns its system font, so it needs no disposal here.
    control.setFont(display.getSystemFont());
    final org.eclipse.swt.widgets.Listener listener = e -> {
      // Setting a font on a disposed control throws, so the listener checks first.
      if (!control.isDisposed()) {
        control.setFont(display.getSystemFont());
        control.redraw();
      }
    };
    display.addListener(SWT.Settings, listener);
    // Without the removal, the display would keep the listener, and the control through it, after
    // the control is gone.
    control.addListener(SWT.Dispose, e -> display.removeListener(SWT.Settings, listener));
  }

  /** The system font in bold, a little smaller: text on badges and labels. */
  public @NotNull Font getLabelFont() {
    if (labelFont == null) {
      final FontData data = display.getSystemFont().getFontData()[0];
      // About 15% smaller and never under 6: height 10 gives 9 (8.5 rounded up), and height 6
      // gives 6, not 5.
      labelFont = new Font(display, data.getName(), Math.max(6, Math.round(data.getHeight() * 0.85f)), data.getStyle() | SWT.BOLD);
    }
    return labelFont;
  }

  /**
   * Only fonts that were created are disposed. This runs once, from the display's dispose.
   */
  private void dispose() {
    if (labelFont != null) {
      labelFont.dispose();
    }
    if (headerFont != null) {
      headerFont.dispose();
    }
    if (italicFont != null) {
      italicFont.dispose();
    }
    if (editorFont != null) {
      editorFont.dispose();
    }
  }

  // the font of texts such as command output: fixed width
  public @NotNull Font getTextFont() {
    // This is the same instance as the editor font, so it is disposed only once.
    return getEditorFont();
  }

  // the font of explaining labels
  public @NotNull Font getInfoStyle() {
    return getItalicFont();
  }
}
