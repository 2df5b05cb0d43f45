/*
 * Menu trigger that asks the commit view's JIRA source for an issue and, once the user picks one,
 * inserts it into the commit message editor.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** "Select from JIRA": inserts the chosen issue ("KEY: summary") at the caret of the commit message. */
final class JiraSelectTrigger extends Trigger {
  private final CommitView view;
  private final JiraIssueSource source;

  JiraSelectTrigger(@NotNull CommitView view, @NotNull String text, @NotNull JiraIssueSource source) {
    super(text);
    this.view = view;
    this.source = source;
  }

  @Override
  protected void execute() {
    final Control control = view.getEditorControl();
    source.select(view.jiraService, view.getExecutor(), control, issue -> {
      // The callback runs later, after a background read, so the editor may be disposed or not a
      // StyledText; then nothing is inserted.
      if (control instanceof StyledText && !control.isDisposed()) {
        final StyledText text = (StyledText)control;
        text.insert(issue);
        // Moves the caret past the inserted text so typing continues after it.
        text.setCaretOffset(text.getCaretOffset() + issue.length());
        text.setFocus();
      }
    });
  }
}
