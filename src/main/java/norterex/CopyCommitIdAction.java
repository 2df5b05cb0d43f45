package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Copies the id of the selected commit (all: of each selected commit), formatted by the copy-id options. */
class CopyCommitIdAction extends GitActionHandler {
  private final boolean all;

  CopyCommitIdAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, boolean all) {
    super(lookup, refNames);
    this.all = all;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // short or full, upper case or not, as the copy-id options say
    final List<String> ids = new ArrayList<>();
    // Without all, only the current commit is taken; null ids are skipped, so the list may be
    // empty.
    for (String id : all ? context.getSelection().getCommits() : Collections.singletonList(context.getSelection().getCommit())) {
      if (id != null) {
        ids.add(CommitIds.copyId(id));
      }
    }
    // One id per line.
    final String text = String.join("\n", ids);
    // The empty check stops a copy when no id was found.
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
