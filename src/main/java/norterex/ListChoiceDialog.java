/*
 * Builds a resizable, application-modal SWT shell with a prompt, a single-selection table and OK
 * and Cancel buttons, then opens it through SwtUtil.openModal. OK, which is the default button,
 * and a double-click or Enter on the table both accept the current selection, while Cancel only
 * closes the shell. Once openModal returns, open reports whether a row index was stored, and
 * getChoice and getChosenRow read that result.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A modal dialog that lists rows (cells per column) and lets the user choose one; getChoice gives its index. */
public class ListChoiceDialog implements ModalDialog {
  private final String title;
  private final String prompt;
  private final String[] columns;
  private final List<String[]> rows;
  private final Callback parent;
  private int choice = -1;

  public ListChoiceDialog(@NotNull String title, @NotNull String prompt, @NotNull String[] columns, @NotNull List<String[]> rows, @NotNull Callback parent) {
    this.title = title;
    this.prompt = prompt;
    this.columns = columns;
    this.rows = rows;
    this.parent = parent;
  }

  /** The index of the chosen row, -1 when cancelled. */
  public int getChoice() {
    return choice;
  }

  @Override
  public boolean open() {
    final Shell parentShell = parent.getShell();
    final Shell shell = parentShell != null ? new Shell(parentShell, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL)
                                            : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
    shell.setText(title);
    shell.setLayout(new GridLayout(1, false));
    new Label(shell, SWT.NONE).setText(prompt);

    final Table table = new Table(shell, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
    // Headers only show with two or more columns, so a one-column list looks like a plain list.
    table.setHeaderVisible(columns.length > 1);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    for (String column : columns) {
      new TableColumn(table, SWT.LEFT).setText(column);
    }
    for (String[] row : rows) {
      new TableItem(table, SWT.NONE).setText(row);
    }
    for (TableColumn column : table.getColumns()) {
      column.pack();
    }
    // Pre-selecting row 0 lets OK choose it at once; with no rows nothing is selected.
    if (!rows.isEmpty()) {
      table.select(0);
    }

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    buttons.setLayout(new GridLayout(2, true));
    final Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("OK");
    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    shell.setDefaultButton(ok);

    final Runnable accept = () -> {
      // getSelectionIndex gives -1 when nothing is selected, so accepting then still reports no
      // choice.
      choice = table.getSelectionIndex();
      shell.close();
    };
    ok.addListener(SWT.Selection, event -> accept.run());
    table.addListener(SWT.DefaultSelection, event -> accept.run());
    cancel.addListener(SWT.Selection, event -> shell.close());

    // Width is the packed width but at least 500 pixels; height is fixed at 400.
    shell.setSize(Math.max(500, shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), 400);
    SwtUtil.openModal(shell);
    return choice >= 0;
  }

  @Nullable
  public String[] getChosenRow() {
    // Indexing rows works because the table items were created from rows in the same order.
    return choice >= 0 ? rows.get(choice) : null;
  }
}
