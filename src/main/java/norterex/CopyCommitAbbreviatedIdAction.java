/*
 * Enabled when the context has a commit. It formats the selection with %h through a new
 * CommitDataLookup and copies the result only when it is non-null and nonempty.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the abbreviated id of the selected commit (all: of each selected commit). */
class CopyCommitAbbreviatedIdAction extends GitActionHandler {
  private final boolean all;

  CopyCommitAbbreviatedIdAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, boolean all) {
    super(lookup, refNames);
    this.all = all;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String text = new CommitDataLookup(lookup, refNames).formatSelected(context, "%h", all);
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
