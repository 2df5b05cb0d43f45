/*
 * Copies the issue references found in the full message (%B) of the selected commit, or of each
 * selected commit when all is set, to the clipboard as one comma-separated line.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Copies the issue references (KEY-123 or #123) the message of the selected commit names (all: of each selected commit). */
class CopyIssueRefAction extends GitActionHandler {
  private final boolean all;

  CopyIssueRefAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, boolean all) {
    super(lookup, refNames);
    this.all = all;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String messages = new CommitDataLookup(lookup, refNames).formatSelected(context, "%B", all);
    final Set<String> refs = new LinkedHashSet<>();
    // A key needs two or more capitals or digits before the dash; "see AB-1, #7, AB-1" yields AB-1
    // and #7 once each in first-seen order, copied as "AB-1, #7", and no match leaves the
    // clipboard alone.
    final java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\b[A-Z][A-Z0-9]+-\\d+\\b|#\\d+").matcher(messages);
    while (matcher.find()) {
      refs.add(matcher.group());
    }
    final String text = String.join(", ", refs);
    if (text != null && !text.isEmpty()) {
      UiUtil.copyToClipboard(text);
    }
  }
}
