/*
 * Enabled when the context has a commit. It formats each selected commit (true) with %s through
 * the lookup passed in, and copies only a nonempty result.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the subject of the selected commits. */
class CopyCommitSubjectAction extends GitActionHandler {
  private final CommitDataLookup data;

  CopyCommitSubjectAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull CommitDataLookup data) {
    super(lookup, refNames);
    this.data = data;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String text = data.formatSelected(context, "%s", true);
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
