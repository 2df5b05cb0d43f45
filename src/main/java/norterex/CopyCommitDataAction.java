/*
 * Enabled when the context has a commit. It formats every selected commit (true) with the template
 * below and copies the result only when it is nonempty.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the id, author, date and message of the selected commits. */
class CopyCommitDataAction extends GitActionHandler {
  CopyCommitDataAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // The template gives a "commit" line with the full id, the author with mail, the date, a blank
    // line and the raw body.
    final String text = new CommitDataLookup(lookup, refNames).formatSelected(context, "commit %H%nAuthor: %an <%ae>%nDate:   %ad%n%n%B", true);
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
