/*
 * Copies "#N", where N is the pull-request number CommitSubjectLookup finds in the selected
 * commit's subject.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the pull-request reference (#N) the subject of the selected commit names. */
class CopyPullRequestRefAction extends GitActionHandler {
  private final CommitSubjectLookup subjects;

  CopyPullRequestRefAction(@NotNull CommitSubjectLookup subjects, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.subjects = subjects;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String number = CommitSubjectLookup.pullRequestNumber(subjects.subject(context));
    // Without a number the text stays null, so nothing is copied and the clipboard keeps its old
    // content.
    final String text = number != null ? "#" + number : null;
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
