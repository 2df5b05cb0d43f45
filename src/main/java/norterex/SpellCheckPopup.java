/*
 * Ties a spell check to one StyledText. Each modify event schedules a delayed check, and the check
 * replaces errors with the misspelt words. Paint events draw a wavy underline under each of those
 * words, and the context-menu event builds a fresh menu that menuFactory fills, given this popup.
 * errors is shared by refresh, paint and fillMenu. showMenu sets menuOffset before the menu is
 * filled, so fillMenu sees the clicked position. The provider is fetched lazily, and only once.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The spell check of one text: re-checks shortly after each change, underlines the misspelt words with a
 * wavy line, and shows the context menu (suggestions, "Add to Dictionary", the edit actions).
 */
public final class SpellCheckPopup {
  /**
   * Milliseconds passed to timerExec; edits made within this time are covered by one check.
   */
  private static final int CHECK_DELAY = 300;

  private final StyledText text;
  private final Supplier<SpellCheckCompletionProvider> providerSupplier;
  private final Function<SpellCheckPopup, Consumer<ActionSource>> menuFactory;
  private final Callback callback;
  /**
   * May stay null when the supplier gives none, which turns off the checking but not the edit
   * menu.
   */
  @Nullable private SpellCheckCompletionProvider provider;
  /**
   * Makes sure the supplier is called only once, even when it returned null.
   */
  private boolean providerAsked;
  private boolean checkScheduled;
  /**
   * Replaced as a whole by each refresh; its offsets refer to the text as it was at that check and
   * may be stale after later edits.
   */
  private List<SpellCheckCompletion> errors = new ArrayList<>();
  /**
   * -1 means the menu was opened by keyboard or not over a character, and fillMenu then uses the
   * caret.
   */
  private int menuOffset = -1;
  @Nullable private Menu menu;

  SpellCheckPopup(@NotNull StyledText text, @NotNull Supplier<SpellCheckCompletionProvider> providerSupplier,
                  @NotNull Function<SpellCheckPopup, Consumer<ActionSource>> menuFactory, @NotNull Callback callback) {
    this.text = text;
    this.providerSupplier = providerSupplier;
    this.menuFactory = menuFactory;
    this.callback = callback;
  }

  /**
   * Register the listeners, dispose the menu together with the text, and schedule a first check so
   * text already present is checked.
   */
  void install() {
    text.addListener(SWT.Modify, event -> scheduleCheck());
    text.addListener(SWT.Paint, this::paintErrors);
    text.addListener(SWT.MenuDetect, this::showMenu);
    text.addListener(SWT.Dispose, event -> {
      if (menu != null && !menu.isDisposed()) {
        menu.dispose();
      }
    });
    scheduleCheck();
  }

  /** Checks the text again now and repaints. */
  public void refresh() {
    // The timer can fire after the widget was disposed.
    if (text.isDisposed()) {
      return;
    }
    final SpellCheckCompletionProvider current = getProvider();
    // The provider returns a raw List, hence the cast. With no provider the list is empty, so
    // nothing is underlined.
    errors = current != null ? (List<SpellCheckCompletion>)current.getCompletions(text.getText()) : new ArrayList<>();
    text.redraw();
  }

  /** The misspelt words of the last check. */
  public @NotNull List<SpellCheckCompletion> getErrors() {
    // A copy, so callers cannot change the popup's list.
    return new ArrayList<>(errors);
  }

  /** Adds the suggestions and "Add to Dictionary" for a misspelt word at the menu's place, then the edit actions. */
  public void fillMenu(@NotNull ActionSource source) {
    final int offset = menuOffset >= 0 ? menuOffset : text.getCaretOffset();
    final SpellCheckCompletion error = findError(offset);
    final SpellCheckCompletionProvider current = provider;
    // Because errors may predate edits, the word is offered only if its range still fits the text
    // and still holds the same word. getText takes an inclusive end, so "teh" at 4 reads
    // getText(4, 6).
    if (error != null && current != null && error.getEnd() <= text.getCharCount()
        && error.getWord().equals(text.getText(error.getStart(), error.getEnd() - 1))) {
      final List<String> suggestions = error.getSuggestions();
      if (suggestions.isEmpty()) {
        // "Add to Dictionary" is still offered after this label.
        source.addLabel("No suggestions");
      }
      for (String suggestion : suggestions) {
        source.add(new ReplaceTextAction(text, error.getStart(), error.getEnd(), suggestion));
      }
      source.addSeparator();
      // Gets the user dictionary, this popup and the callback, besides the word.
      source.add(new AddWordToDictionaryAction(current.getSpellChecker().getUserDictionary(), this, error.getWord(), callback));
      source.addSeparator();
    }
    // The edit actions are added whether or not a misspelt word was found.
    source.add(new EditAction("Cut", ST.CUT, text));
    source.add(new EditAction("Copy", ST.COPY, text));
    source.add(new EditAction("Paste", ST.PASTE, text));
    source.addSeparator();
    source.add(new EditAction("Select All", ST.SELECT_ALL, text));
  }

  @Nullable
  private SpellCheckCompletion findError(int offset) {
    for (SpellCheckCompletion error : errors) {
      if (error.getStart() <= offset && offset <= error.getEnd()) {
        return error;
      }
    }
    return null;
  }

  @Nullable
  private SpellCheckCompletionProvider getProvider() {
    if (!providerAsked) {
      providerAsked = true;
      provider = providerSupplier.get();
    }
    return provider;
  }

  /**
   * At most one timer is pending, and later changes do not restart it, so a burst of typing is
   * checked 300 ms after its first change.
   */
  private void scheduleCheck() {
    if (checkScheduled) {
      return;
    }
    checkScheduled = true;
    text.getDisplay().timerExec(CHECK_DELAY, () -> {
      checkScheduled = false;
      refresh();
    });
  }

  private void showMenu(Event event) {
    menuOffset = -1;
    if (event.detail != SWT.MENU_KEYBOARD) {
      final Point point = text.toControl(event.x, event.y);
      // Event coordinates are display-relative. getOffsetAtPoint gives -1 when no character is at
      // the point, and fillMenu then falls back to the caret.
      menuOffset = text.getOffsetAtPoint(point);
    }
    if (menu != null && !menu.isDisposed()) {
      // Only one menu lives at a time; the previous one is disposed before a new one is built.
      menu.dispose();
    }
    menu = new Menu(text);
    menuFactory.apply(this).accept(new ActionSource(menu));
    // A keyboard-opened menu keeps the platform's default placement.
    if (event.detail != SWT.MENU_KEYBOARD) {
      menu.setLocation(event.x, event.y);
    }
    menu.setVisible(true);
    // Stops SWT from showing the control's own menu as well.
    event.doit = false;
  }

  private void paintErrors(Event event) {
    if (errors.isEmpty() || !text.isEnabled()) {
      return;
    }
    final GC gc = event.gc;
    final Color oldColor = gc.getForeground();
    final Color color = Theme.getColor("spellCheck.error", event.display);
    // Uses the theme colour if there is one, else the system red.
    gc.setForeground(color != null ? color : event.display.getSystemColor(SWT.COLOR_RED));
    final int count = text.getCharCount();
    try {
      for (SpellCheckCompletion error : errors) {
        // Skip errors whose range no longer fits the text or is empty.
        if (error.getEnd() > count || error.getStart() >= error.getEnd()) {
          continue;
        }
        // getTextBounds takes an inclusive end; the wave sits 2 px above the bottom of the bounds.
        final Rectangle bounds = text.getTextBounds(error.getStart(), error.getEnd() - 1);
        drawWave(gc, bounds.x, bounds.x + bounds.width, bounds.y + bounds.height - 2);
      }
    } finally {
      gc.setForeground(oldColor);
    }
  }

  /**
   * Steps 2 px at a time, alternating between y+2 and y, so the zigzag is 2 px tall. For x1=10 and
   * x2=15 this gives (10,y+2), (12,y) and (14,y+2).
   */
  private static void drawWave(GC gc, int x1, int x2, int y) {
    final List<Integer> points = new ArrayList<>();
    for (int x = x1, i = 0; x <= x2; x += 2, i++) {
      points.add(x);
      points.add(i % 2 == 0 ? y + 2 : y);
    }
    final int[] polyline = new int[points.size()];
    for (int i = 0; i < polyline.length; i++) {
      polyline[i] = points.get(i);
    }
    // A single point (length 2) is not a line, so nothing is drawn for it.
    if (polyline.length >= 4) {
      gc.drawPolyline(polyline);
    }
  }

  /** A StyledText action (cut, copy, paste, select all) as menu item. */
  private static final class EditAction extends Trigger {
    private final int action;
    private final StyledText text;

    EditAction(String label, int action, StyledText text) {
      this.action = action;
      this.text = text;
      setText(label);
      // Select All is always enabled and Paste only when editable. Copy needs a selection, and Cut
      // needs a selection and an editable text.
      setEnabled(action == ST.SELECT_ALL || action == ST.PASTE ? text.getEditable() || action == ST.SELECT_ALL
                 : text.getSelectionCount() > 0 && (action == ST.COPY || text.getEditable()));
    }

    @Override
    protected void execute() {
      text.invokeAction(action);
    }
  }
}
