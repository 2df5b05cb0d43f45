package norterex;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The open issues of one JIRA project, for the user to choose one of. */
public final class JiraIssueSource {
  private final String url;
  private final String project;
  private final LogView selection;
  private final Callback callback;

  private JiraIssueSource(@NotNull String url, @NotNull String project, @NotNull LogView selection, @NotNull Callback callback) {
    this.url = url;
    this.project = project;
    this.selection = selection;
    this.callback = callback;
  }

  public static @NotNull JiraIssueSource create(@NotNull String url, @NotNull String project, @NotNull LogView selection, @NotNull Callback callback) {
    return new JiraIssueSource(url, project, selection, callback);
  }

  /** Reads the issues in the background, lets the user choose one and gives "KEY: summary" to chosen (on the UI thread). */
  public void select(@NotNull JiraService service, @NotNull Executor executor, @NotNull Control control, @NotNull Consumer<String> chosen) {
    executor.execute(() -> {
      try {
        // Read on the executor's thread; each row is the key then the summary.
        final List<String[]> issues = service.findOpenIssues(url, project);
        // The chooser runs on the UI thread.
        UiUtil.runAsync(() -> {
          final int index = selection.choose("Select from JIRA", "Open issues of " + project + ":", new String[]{"Issue", "Summary"}, issues, callback);
          // A negative index means the user chose none; nothing is passed on.
          if (index >= 0) {
            // For example "ABC-12: Fix login" from the row's key and summary.
            chosen.accept(issues.get(index)[0] + ": " + issues.get(index)[1]);
          }
        }, control);
      } catch (GitException e) {
        // Only a GitException from reading is reported; the user sees the error instead of a list.
        MessageBoxes.showError("jira.failed", "Select from JIRA", "Could not read the issues of " + project + ".", e.getMessage(), true, callback);
      }
    });
  }
}
