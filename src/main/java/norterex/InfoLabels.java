/*
 * create builds a panel whose HintLayout keeps a reference to the hint composite. If the hint was
 * dismissed earlier, the hint is disposed at once and the layout skips it. Callers add their own
 * content as further children of the returned panel. The close button persists the key + ".hidden"
 * flag, disposes the hint and relayouts the panel, so the content moves up into the freed space.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * A panel with a dismissable hint at its top; its other children fill the rest. Text between
 * "*" is shown bold. Once closed, the hint stays hidden (the key is set in the settings store).
 */
final class InfoLabels {
  private InfoLabels() {
  }

  @NotNull
  static Composite create(@NotNull Composite parent, @NotNull String text, @NotNull String key, @NotNull SettingsStore store) {
    final Composite panel = new Composite(parent, SWT.NONE);
    final Composite info = new Composite(panel, SWT.NONE);
    // The layout holds the hint control even after disposal, and checks isDisposed before placing
    // it.
    panel.setLayout(new HintLayout(info));
    if (store.getBoolean(key + ".hidden", false)) {
      info.dispose();
      return panel;
    }
    Styles.apply("banner", info);
    final GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 2;
    info.setLayout(layout);
    final StyledText label = new StyledText(info, SWT.WRAP | SWT.READ_ONLY);
    // Colours are copied after Styles.apply so the read-only text blends with the banner
    // background.
    label.setBackground(info.getBackground());
    label.setForeground(info.getForeground());
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final StringBuilder plain = new StringBuilder();
    final java.util.List<StyleRange> bold = new java.util.ArrayList<>();
    // The -1 limit keeps trailing empty parts, so the odd indexes are always the text between
    // asterisks. For example, "a *b* c" becomes ["a ", "b", " c"], and "b" is made bold. With an
    // unmatched asterisk, the text after it is bold to the end.
    final String[] parts = text.split("\\*", -1);
    for (int i = 0; i < parts.length; i++) {
      if (i % 2 == 1) {
        // The start is the length of the plain text so far, so range offsets ignore the removed
        // asterisks. In the example above, the range starts at 2 with length 1.
        bold.add(new StyleRange(plain.length(), parts[i].length(), null, null, SWT.BOLD));
      }
      plain.append(parts[i]);
    }
    label.setText(plain.toString());
    label.setStyleRanges(bold.toArray(new StyleRange[0]));
    final Button close = new Button(info, SWT.PUSH | SWT.FLAT);
    close.setText("\u00d7");
    close.setToolTipText("Don't show again");
    close.addListener(SWT.Selection, e -> {
      // The flag is stored before disposal, so the hint stays hidden even if the relayout fails.
      store.setBoolean(key + ".hidden", true);
      info.dispose();
      panel.layout(true);
    });
    return panel;
  }

  // the hint at the top in its preferred height, every other child below it in the rest
  private static final class HintLayout extends Layout {
    private final Control info;

    HintLayout(@NotNull Control info) {
      this.info = info;
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
      int width = 0;
      int height = 0;
      for (Control child : composite.getChildren()) {
        // Passing the width hint lets wrapping text report its height at that width. Heights add
        // up because children are stacked vertically.
        final Point size = child.computeSize(wHint, SWT.DEFAULT, flushCache);
        width = Math.max(width, size.x);
        height += size.y;
      }
      return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
      final Rectangle area = composite.getClientArea();
      int top = area.y;
      if (!info.isDisposed()) {
        final int height = info.computeSize(area.width, SWT.DEFAULT, flushCache).y;
        info.setBounds(area.x, top, area.width, height);
        top += height;
      }
      for (Control child : composite.getChildren()) {
        if (child != info) {
          // Each remaining child gets the full rest of the area, so several children would
          // overlap. Math.max keeps the height at 0 when the hint is taller than the client area.
          child.setBounds(area.x, top, area.width, Math.max(0, area.y + area.height - top));
        }
      }
    }
  }
}
