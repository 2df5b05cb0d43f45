package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * A notice strip above a view: a text and buttons, shown only while the subclass says so. The host
 * creates it and tells it whether the view it sits on is visible.
 */
abstract class BannerBase {
  private static final int MARGIN = 6;
  private static final int GAP = 8;

  private Composite composite;
  private boolean hostVisible = true;
  // left edge of the last placed button: the text ends before it
  private int buttonX;

  /**
   * Adds the text and buttons; called once from create, before the first visibility is applied.
   */
  protected abstract void createContent(@NotNull Composite composite);

  /**
   * Gets whether the host view is visible; the result decides whether the banner shows.
   */
  protected abstract boolean shouldShow(boolean visible);

  /**
   * Size without margins; the layout adds MARGIN on each side.
   */
  protected abstract Point computeContentSize();

  /**
   * Places the content with placeButton and placeText; buttonX is reset to the right margin before
   * each call.
   */
  protected abstract void layoutContent();

  @NotNull
  public final Control create(@NotNull Composite parent) {
    composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new Layout() {
      @Override
      protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        final Point size = computeContentSize();
        // A given width hint wins; the height always comes from the content. Content of 200x24
        // with no hint gives 212x36.
        return new Point(wHint != SWT.DEFAULT ? wHint : size.x + 2 * MARGIN, size.y + 2 * MARGIN);
      }

      @Override
      protected void layout(Composite composite, boolean flushCache) {
        // Buttons are placed leftwards from here, so this must be reset before each pass or they
        // would drift left.
        buttonX = composite.getClientArea().width - MARGIN;
        layoutContent();
      }
    });
    createContent(composite);
    // no layout yet: the subclass adds its buttons before the first one
    applyVisibility();
    return composite;
  }

  @NotNull
  public final Control getControl() {
    return composite;
  }

  // whether the view the banner belongs to is shown
  public final void setHostVisible(boolean visible) {
    hostVisible = visible;
    updateVisibility();
  }

  @NotNull
  protected final StyledText createText() {
    final StyledText text = new StyledText(composite, SWT.READ_ONLY | SWT.WRAP);
    text.setEditable(false);
    text.setBackground(composite.getBackground());
    text.setForeground(composite.getForeground());
    return text;
  }

  // the action's text on a button that runs it and follows its enabled state
  @NotNull
  protected final Button createButton(@NotNull Trigger action) {
    final Button button = new Button(composite, SWT.PUSH);
    final Runnable update = () -> {
      if (!button.isDisposed()) {
        // A single & would be read as a mnemonic marker; doubling it shows it literally.
        button.setText(action.text.replace("&", "&&"));
        button.setEnabled(action.isEnabled());
      }
    };
    update.run();
    action.addStateListener(update);
    // Removing the listener on dispose stops the action from updating a disposed button.
    button.addListener(SWT.Dispose, event -> action.removeStateListener(update));
    button.addListener(SWT.Selection, event -> {
      // Checked again, since the state may have changed after the last update.
      if (action.isEnabled()) {
        action.execute();
      }
    });
    button.setVisible(false);
    return button;
  }

  // with wrap, the text is measured for the width the banner leaves it
  @NotNull
  protected final Point measureText(@NotNull StyledText text, boolean wrap) {
    // Before the first layout the client width is 0, so the unwrapped size is used.
    if (!wrap || composite.getClientArea().width == 0) {
      return text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }
    // Kept at least 1 so that a very narrow banner still gives a wrap width. A client width of 300
    // gives 288.
    final int width = Math.max(1, composite.getClientArea().width - 2 * MARGIN);
    return text.computeSize(width, SWT.DEFAULT);
  }

  @NotNull
  protected final Point measureButton(@NotNull Button button) {
    return button.computeSize(SWT.DEFAULT, SWT.DEFAULT);
  }

  // right-aligned, before the buttons placed already
  protected final void placeButton(@NotNull Button button) {
    final Rectangle area = composite.getClientArea();
    final Point size = measureButton(button);
    // With a client width of 400, a first button 80 wide sits at 314, and the next one ends at
    // 306.
    buttonX -= size.x;
    button.setBounds(buttonX, area.y + (area.height - size.y) / 2, size.x, size.y);
    buttonX -= GAP;
  }

  // from the left margin up to the buttons
  protected final void placeText(@NotNull StyledText text, boolean wrap) {
    final Rectangle area = composite.getClientArea();
    // From MARGIN to the leftmost button; 0 when the buttons fill the row.
    final int width = Math.max(0, buttonX - MARGIN);
    final Point size = wrap ? text.computeSize(Math.max(1, width), SWT.DEFAULT) : text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    // The height is clamped to the banner so that wrapped text stays inside it; shorter text is
    // centred vertically.
    text.setBounds(MARGIN, area.y + Math.max(0, (area.height - size.y) / 2), width, Math.min(size.y, area.height));
  }

  protected final void updateVisibility() {
    if (composite == null || composite.isDisposed()) {
      return;
    }
    applyVisibility();
    // The parent lays out again so that an excluded banner gives its space back.
    composite.getParent().layout(true);
  }

  private void applyVisibility() {
    final boolean show = shouldShow(hostVisible);
    // With GridData, exclude keeps a hidden banner from taking space in the grid.
    if (composite.getLayoutData() instanceof GridData) {
      ((GridData) composite.getLayoutData()).exclude = !show;
    }
    composite.setVisible(show);
  }
}
