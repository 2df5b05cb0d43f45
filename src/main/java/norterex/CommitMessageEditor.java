/*
 * Wraps a StyledText as the commit message editor and passes its events on to callers' runnables.
 * The constructor builds the widget before anything else, because the null-character filter and
 * later listeners read owner.editor; it then installs key bindings, spell checking with a context
 * menu, and an undo history. installProposals and installSuggestionPopup store state that
 * FilteringCompletionProvider, the menu and RewrapAction read back later, so they may run after
 * construction. getMessage optionally trims, and setMessage normalizes the text.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.util.Collections;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitMessageEditor {
  /**
   * Static and shared with CommitProposalProvider, which reads it on each proposal request.
   */
  static final BooleanProperty completeAlsoWtFilesOption = new CompleteWtFilesOption();

  private final CommitContext context;
  final StyledText editor;
  private final UndoHistory textUpdater;
  /**
   * Null until installProposals runs; FilteringCompletionProvider skips path filtering while it is
   * null.
   */
  Supplier proposalSupplier;
  /**
   * Null until installSuggestionPopup runs; the menu offers Rewrap and setEnabledState refreshes
   * the popup only once it is set.
   */
  CommitMessageLineGuides suggestionPopup;

  public CommitMessageEditor(final boolean withBorder, final @NotNull Point initialSize,
                             final @NotNull CommitContext context, final @NotNull Callback callback,
                             final @NotNull Composite parent) {
    this.context = context;

    int style = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;
    if (withBorder) {
      style |= SWT.BORDER;
    }

    editor = new CommitStyledText(this, parent, style);
    TextControls.configure(editor, false);

    new StyledTextKeyBindings().install(editor);

    editor.getContent().addTextChangeListener(new NullCharFilter(this));

    // The supplier yields null when the context has no spell checker; otherwise completions pass
    // through FilteringCompletionProvider, which drops words that appear in file paths.
    SpellCheckSupport.install(() -> {
      final SpellChecker spellCheck = context.getSpellCheckProvider().supplySpellCheck();
      if (spellCheck != null) {
        return new FilteringCompletionProvider(this, spellCheck);
      } else {
        return null;
      }
    }, editor, owner -> source -> {
      owner.fillMenu(source);

      // Checked each time the menu is filled, so a popup installed after construction still adds
      // the Rewrap entry.
      if (suggestionPopup != null) {
        source.addSeparator();
        source.addAction(new RewrapAction(this, "Rewrap"));
      }
    }, callback);

    ControlSizes.setPreferredSize(editor, initialSize);

    textUpdater = new UndoHistory(editor);
  }

  public void updateMargins() {
    // Four pixel units per side, so the margins scale with the display's pixel unit.
    final int border = 4 * SwtUtil.getPixelUnit(editor);
    editor.setLeftMargin(border);
    editor.setTopMargin(border);
    editor.setRightMargin(border);
    editor.setBottomMargin(border);
  }

  public void addModifyListener(final @NotNull Runnable action) {
    editor.addListener(SWT.Modify, event -> action.run());
  }

  public void addFocusInListener(final @NotNull Runnable action) {
    editor.addListener(SWT.FocusIn, event -> action.run());
  }

  public void addKeyDownListener(final @NotNull Runnable action) {
    editor.addListener(SWT.KeyDown, new ArrowUpListener(this, action));
  }

  public void addCaretMovedListener(final @NotNull Runnable action) {
    editor.addListener(ST.CaretMoved, event -> action.run());
  }

  public void bindAction(final Trigger trigger) {
    ActionBindings.bind(trigger, editor);
  }

  public @NotNull Control getControl() {
    return editor;
  }

  public @NotNull String getText() {
    return editor.getText();
  }

  public @NotNull String getMessage() {
    String result = getText();

    // When the context asks for it, spaces, tabs, carriage returns and line feeds are removed from
    // both ends.
    if (context.isTrimMessage()) {
      result = StringUtil.trim(result, " \t\r\n", true, true);
    }

    return result;
  }

  public void setMessage(final @Nullable String text) {
    final String oldText = editor.getText();
    final String normalizedText = StringUtil.normalize(text);

    // The flag stays true if setText or the history clear throws; finally then logs the escaped
    // new and old text, and the exception still propagates.
    boolean failed = true;

    try {
      editor.setText(normalizedText);
      textUpdater.clear();

      failed = false;
    } finally {
      if (failed) {
        final Logger2 logger = LogFactory.getLogger("commitMessageEditor");
        logger.error("Failed to set text: " + LogStrings.escape(normalizedText));
        logger.error("Previous text: " + LogStrings.escape(oldText));
      }
    }
  }

  /**
   * Example: "abc" with the caret at 1 and replaceText set becomes "xy" with selection 0 to 2,
   * since 3 + 2 - 3 = 2. Without replaceText, the result is "axybc" with selection 1 to 3,
   * covering the inserted text.
   */
  public void insertText(final String text, final boolean replaceText) {
    final Point selection = editor.getSelection();
    final int oldLength = editor.getCharCount();
    // replaceText replaces the whole text only when nothing is selected; an existing selection is
    // replaced in place by insert.
    if (replaceText && selection.x == selection.y) {
      selection.x = 0;
      selection.y = oldLength;

      editor.setText(text);
    } else {
      editor.insert(text);
    }
    final int newLength = editor.getCharCount();
    editor.setSelection(selection.x, selection.y + newLength - oldLength);
  }

  public void setEnabledState(final boolean enabled) {
    if (editor.isEnabled() == enabled) {
      return;
    }

    editor.setEnabled(enabled);
    Theme.setStyleClass(enabled ? null : "disabled", editor);

    if (suggestionPopup != null) {
      suggestionPopup.refresh();
    }
  }

  public void moveCaretToLineEnd(final int line) {
    if (line < 0 || line >= editor.getLineCount()) {
      return;
    }

    final String text = editor.getLine(line);
    final int offset = editor.getOffsetAtLine(line);
    editor.setSelection(offset + text.length());
  }

  public void setKnownFilesSupplier(final @NotNull Supplier supplier) {
    // The known files become the first group of a LicenseResult with an empty second group, so
    // only they are offered.
    installProposals(() -> new LicenseResult((Set) supplier.get(), Collections.emptySet()));
  }

  public void installProposals(final @NotNull Supplier supplier) {
    proposalSupplier = supplier;
    final CommitProposalProvider proposals = new CommitProposalProvider(this, supplier);
    final CompletionPopup control = new CompletionPopup(proposals);
    control.install(editor);
  }

  public void installSuggestionPopup(final SettingsRegistry textSettings, final Supplier historySupplier) {
    suggestionPopup = new CommitMessageLineGuides(editor, textSettings, context, historySupplier);
  }

  public boolean hasFocus() {
    return editor.isFocusControl();
  }

  public void focusEditor() {
    SwtUtil.setFocus(editor);
  }

  public void installPlaceholder() {
    // The hint is drawn only while the editor is empty, and its wording depends on focus.
    final Listener listener = event -> {
      if (editor.getCharCount() > 0) {
        return;
      }

      if (event.type == SWT.Paint) {
        final String hint = editor.isFocusControl() ? "No commit message yet" : "Enter commit message here";
        final Rectangle area = editor.getClientArea();
        // The GC's colour and font are restored in finally, so any later painting in the same
        // event uses the original values.
        final Color oldColor = event.gc.getForeground();
        final Font oldFont = event.gc.getFont();

        try {
          event.gc.setForeground(Theme.getColor("info", event.display));
          event.gc.setFont(DisplayServices.getFonts().getItalicFont());

          SwtUtil.drawCenteredText(hint, area, event.gc);
        } finally {
          event.gc.setForeground(oldColor);
          event.gc.setFont(oldFont);
        }
      } else {
        // Focus events only schedule a redraw 500 ms later, which is skipped if the editor is
        // disposed by then, so the next paint shows the hint for the new focus.
        DisplayServices.timerExec(500, () -> {
          if (editor.isDisposed()) {
            return;
          }

          editor.redraw();
        });
      }
    };

    editor.addListener(SWT.Paint, listener);
    editor.addListener(SWT.FocusIn, listener);
    editor.addListener(SWT.FocusOut, listener);
  }

  public void addLineCountListener(final Runnable action) {
    editor.addListener(SWT.Modify, new LineCountListener(this, action));
  }

  public int getCursorBottom() {
    return ControlSizes.getCaretLocation(editor).y + editor.getLineHeight();
  }
}
