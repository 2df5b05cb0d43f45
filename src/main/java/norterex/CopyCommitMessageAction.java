/*
 * Enabled when the context has a commit. It uses the CommitDataLookup passed in rather than
 * creating one, and formats with %B.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the full message of the selected commit (all: of each selected commit). */
class CopyCommitMessageAction extends GitActionHandler {
  private final CommitDataLookup data;
  private final boolean all;

  CopyCommitMessageAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull CommitDataLookup data, boolean all) {
    super(lookup, refNames);
    this.data = data;
    this.all = all;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // The all flag decides whether only the selected commit or each selected commit is formatted;
    // nothing is copied for an empty result.
    final String text = data.formatSelected(context, "%B", all);
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
