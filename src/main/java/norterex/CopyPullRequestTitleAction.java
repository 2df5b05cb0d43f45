/*
 * Copies the selected commit's subject with every #N reference, with or without parentheses,
 * removed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the subject of the selected commit without its pull-request reference. */
class CopyPullRequestTitleAction extends GitActionHandler {
  private final CommitSubjectLookup subjects;

  CopyPullRequestTitleAction(@NotNull CommitSubjectLookup subjects, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.subjects = subjects;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String subject = subjects.subject(context);
    // Each match, with the whitespace around it, becomes one space and the result is stripped:
    // "Fix login (#42)" gives "Fix login"; a subject that is only "#42" becomes empty and nothing
    // is copied.
    final String text = subject != null ? subject.replaceAll("\\s*\\(?#\\d+\\)?\\s*", " ").strip() : null;
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
