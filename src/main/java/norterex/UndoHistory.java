/*
 * Keeps undo and redo stacks for one StyledText. Each change the widget reports is pushed as an
 * edit, and the shortcuts pop an edit from one stack, reverse it in the widget and push its
 * inverse onto the other. The replaying flag stops those reversals from being recorded, and any
 * fresh edit empties the redo stack.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/** Undo (Ctrl+Z) and redo (Ctrl+Y, Ctrl+Shift+Z) of the edits of a StyledText. */
public final class UndoHistory {
  /**
   * Undo depth; beyond it the oldest edit is dropped from the bottom.
   */
  private static final int LIMIT = 500;

  private final StyledText text;
  private final Deque<Edit> undo = new ArrayDeque<>();
  private final Deque<Edit> redo = new ArrayDeque<>();
  private boolean replaying;

  public UndoHistory(@NotNull StyledText text) {
    this.text = text;
    text.addExtendedModifyListener(this::recordEdit);
    text.addListener(SWT.KeyDown, event -> {
      // Masking with MODIFIER_MASK requires exactly MOD1 (Ctrl, or Command on macOS), so
      // Ctrl+Alt+Z does nothing here.
      if ((event.stateMask & SWT.MODIFIER_MASK) == SWT.MOD1 && event.keyCode == 'z') {
        replay(undo, redo);
        event.doit = false;
      } else if (((event.stateMask & SWT.MODIFIER_MASK) == SWT.MOD1 && event.keyCode == 'y')
                 || ((event.stateMask & SWT.MODIFIER_MASK) == (SWT.MOD1 | SWT.SHIFT) && event.keyCode == 'z')) {
        replay(redo, undo);
        event.doit = false;
      }
    });
  }

  public void clear() {
    undo.clear();
    redo.clear();
  }

  private void recordEdit(ExtendedModifyEvent event) {
    if (replaying) {
      return;
    }
    // The event gives the range after the change, so the inserted text is read back from the
    // widget; typing "ab" over "x" at 4 records Edit(4, "ab", "x").
    final String inserted = text.getTextRange(event.start, event.length);
    undo.push(new Edit(event.start, inserted, event.replacedText));
    if (undo.size() > LIMIT) {
      undo.removeLast();
    }
    redo.clear();
  }

  // applies the newest edit of from backwards and keeps its inverse in to
  private void replay(Deque<Edit> from, Deque<Edit> to) {
    final Edit edit = from.poll();
    if (edit == null) {
      return;
    }
    replaying = true;
    try {
      // For Edit(4, "ab", "x") the two chars at 4 become "x" and the caret lands at 5; Edit(4,
      // "x", "ab") then goes onto the other stack.
      text.replaceTextRange(edit.start, edit.inserted.length(), edit.replaced);
      text.setSelection(edit.start + edit.replaced.length());
      text.showSelection();
    } finally {
      replaying = false;
    }
    to.push(new Edit(edit.start, edit.replaced, edit.inserted));
  }

  private record Edit(int start, String inserted, String replaced) {
  }
}
