/*
 * Adds completion to a StyledText. install makes MOD1+Space call open, which finds the word before
 * the caret, asks the provider for proposals whose text starts with that word ignoring case, and
 * lists them in a child shell below the word. The popup field holds the one open shell; open
 * closes any earlier one first, and accept closes it before replacing the word from the start
 * offset taken when the popup opened.
 */
package norterex;

import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ctrl+Space in a text shows the proposals for the word before the caret in a list below it; Enter or a
 * double click replaces the word with the chosen proposal, Escape closes the list.
 */
public final class CompletionPopup {
  /**
   * Characters that end a word; '/' and '.' are not among them, so in "git add src/Ma" with the
   * caret at the end, the word is "src/Ma".
   */
  private static final String WORD_STOPS = " \t\r\n()[]{}<>\"'`,;:";

  private final PathProposalProvider provider;
  private StyledText text;
  @Nullable private Shell popup;

  public CompletionPopup(@NotNull PathProposalProvider provider) {
    this.provider = provider;
  }

  public void install(@NotNull StyledText text) {
    this.text = text;
    text.addListener(SWT.KeyDown, event -> {
      // Only MOD1 with no other modifier matches; doit = false keeps the space from being typed
      // into the text.
      if (event.character == ' ' && (event.stateMask & SWT.MODIFIER_MASK) == SWT.MOD1) {
        event.doit = false;
        open();
      }
    });
    text.addListener(SWT.Dispose, event -> close());
  }

  /** The start offset of the word that ends at the caret. */
  int getWordStart() {
    final int caret = text.getCaretOffset();
    int start = caret;
    // getText with equal start and end returns the single character there, so the loop steps left
    // one character at a time until a stop character or offset 0.
    while (start > 0 && WORD_STOPS.indexOf(text.getText(start - 1, start - 1).charAt(0)) < 0) {
      start--;
    }
    return start;
  }

  void open() {
    close();
    final int start = getWordStart();
    final int caret = text.getCaretOffset();
    // An empty prefix matches every proposal.
    final String prefix = text.getTextRange(start, caret - start).toLowerCase(Locale.ROOT);
    final Predicate<Object> filter = name -> String.valueOf(name).toLowerCase(Locale.ROOT).startsWith(prefix);
    final List proposals = provider.getProposals(filter);
    // No shell is created when nothing matches.
    if (proposals.isEmpty()) {
      return;
    }

    final Shell shell = new Shell(text.getShell(), SWT.ON_TOP | SWT.RESIZE);
    shell.setLayout(new FillLayout());
    final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.SINGLE | SWT.V_SCROLL);
    for (Object proposal : proposals) {
      list.add(String.valueOf(proposal));
    }
    // The first proposal is preselected so Enter accepts it at once.
    list.select(0);
    list.addListener(SWT.DefaultSelection, event -> accept(list, start));
    list.addListener(SWT.KeyDown, event -> {
      if (event.keyCode == SWT.ESC) {
        close();
      } else if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
        accept(list, start);
      }
    });
    // Losing focus closes the popup through asyncExec, so the shell is disposed after the focus
    // event rather than inside it.
    list.addListener(SWT.FocusOut, event -> text.getDisplay().asyncExec(this::close));

    final Point location = text.toDisplay(text.getLocationAtOffset(start));
    final Point size = list.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    // The width is kept between 200 and 600 pixels and the height at most 300; a list 150 wide
    // gets width 200. The shell sits one line below the word's start.
    shell.setBounds(location.x, location.y + text.getLineHeight(), Math.max(200, Math.min(600, size.x + 20)),
                    Math.min(300, size.y + 10));
    popup = shell;
    shell.open();
    list.setFocus();
  }

  private void accept(org.eclipse.swt.widgets.List list, int start) {
    final int index = list.getSelectionIndex();
    if (index < 0) {
      return;
    }
    final String proposal = list.getItem(index);
    close();
    final int caret = text.getCaretOffset();
    // The caret may have moved while the list was open, so the text is replaced only when the
    // caret is at or after start and within the text.
    if (start <= caret && caret <= text.getCharCount()) {
      text.replaceTextRange(start, caret - start, proposal);
      text.setCaretOffset(start + proposal.length());
    }
    text.setFocus();
  }

  void close() {
    // The shell may already be disposed, for example together with its parent.
    if (popup != null && !popup.isDisposed()) {
      popup.dispose();
    }
    popup = null;
  }
}
