package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A search field whose text filters a list: Escape clears it, Enter or Down hands the focus to the
 * list.
 */
final class FilterField {
  /**
   * This is null until createControl runs. getText, clear and bind treat a missing or disposed
   * widget as empty.
   */
  private Text text;
  @Nullable private Runnable changeListener;
  @Nullable private Runnable focusTransfer;
  private boolean transferOnEnter;
  @Nullable private FilterConfig config;

  private FilterField() {
  }

  static @NotNull FilterField create() {
    return new FilterField();
  }

  @NotNull
  Control createControl(@NotNull String message, @NotNull Composite parent) {
    text = new Text(parent, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL | SWT.SINGLE);
    text.setMessage(message);
    text.addListener(SWT.Modify, event -> {
      if (config != null) {
        // The config is updated before the listener runs, so a listener that reads the config sees
        // the new text.
        config.setText(getText());
      }
      if (changeListener != null) {
        changeListener.run();
      }
    });
    text.addListener(SWT.DefaultSelection, event -> {
      // the cancel icon of the search field
      if (event.detail == SWT.ICON_CANCEL) {
        clear();
      }
    });
    text.addListener(SWT.KeyDown, event -> {
      if (event.keyCode == SWT.ESC) {
        clear();
        // Setting doit to false stops Escape from going on to its default handling once it has
        // cleared the field.
        event.doit = false;
      }
      else if (focusTransfer != null && (event.keyCode == SWT.ARROW_DOWN || transferOnEnter && (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR))) {
        // Down always hands the focus over, but Enter does so only when setFocusTransfer asked for
        // it. With no transfer set, both keys act as usual.
        focusTransfer.run();
        event.doit = false;
      }
    });
    return text;
  }

  @NotNull
  Text getInputWidget() {
    return text;
  }

  // the filter text, null when the field is empty
  @Nullable
  String getText() {
    if (text == null || text.isDisposed()) {
      return null;
    }
    final String value = text.getText();
    return value.isEmpty() ? null : value;
  }

  @Nullable
  String getCurrentFilter() {
    return getText();
  }

  void clear() {
    // Only a non-empty text is reset, so clearing an empty field fires no Modify event.
    if (text != null && !text.isDisposed() && !text.getText().isEmpty()) {
      text.setText("");
    }
  }

  void setChangeListener(@Nullable Runnable listener) {
    this.changeListener = listener;
  }

  void setFocusTransfer(boolean onEnter, @NotNull Runnable transfer) {
    this.transferOnEnter = onEnter;
    this.focusTransfer = transfer;
  }

  // takes the remembered text of the config and keeps it up to date
  void bind(@NotNull FilterConfig config) {
    this.config = config;
    final String remembered = config.getText();
    // A remembered null leaves the current text alone. A field created after bind doesn't get the
    // remembered text, but its later edits are still stored.
    if (remembered != null && text != null && !text.isDisposed()) {
      text.setText(remembered);
    }
  }
}
