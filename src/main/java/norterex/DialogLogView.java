/*
 * Opens a ListChoiceDialog on the rows and returns its choice when open() returns true, and -1
 * otherwise.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Shows the rows to choose from in a ListChoiceDialog. */
public final class DialogLogView implements LogView {
  @Override
  public int choose(@NotNull String title, @NotNull String prompt, @NotNull String[] columns, @NotNull List<String[]> rows, @NotNull Callback parent) {
    final ListChoiceDialog dialog = new ListChoiceDialog(title, prompt, columns, rows, parent);
    return dialog.open() ? dialog.getChoice() : -1;
  }
}
