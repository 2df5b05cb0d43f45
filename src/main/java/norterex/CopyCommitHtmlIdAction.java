package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the abbreviated id with the subject as an HTML fragment (all: of each selected commit). */
class CopyCommitHtmlIdAction extends GitActionHandler {
  private final boolean all;

  CopyCommitHtmlIdAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, boolean all) {
    super(lookup, refNames);
    this.all = all;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // The abbreviated hash in a code element, followed by the subject.
    final String text = new CommitDataLookup(lookup, refNames).formatSelected(context, "<code>%h</code> %s", all);
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
