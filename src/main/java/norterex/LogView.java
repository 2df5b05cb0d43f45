package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Lets the user choose one row of a list (commits of a log, issues) in a dialog. */
public interface LogView {
  /** The index of the chosen row, -1 when cancelled; on the UI thread. */
  int choose(@NotNull String title, @NotNull String prompt, @NotNull String[] columns, @NotNull List<String[]> rows, @NotNull Callback parent);
}
