/*
 * Builds a "Copy" trigger that, when run, pops up a menu over the window's shell listing the nine
 * copy triggers handed to the constructor, each under its label.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Pops up the copy items of the selected commit. */
class CopyMenuAction extends Trigger {
  private final UiContext uiContext;
  /**
   * Label to trigger; a LinkedHashMap keeps insertion order, so the popup shows the items in the
   * order they are put below, from Commit Data to Export Diff.
   */
  private final Map<String, Trigger> items = new LinkedHashMap<>();

  CopyMenuAction(@NotNull UiContext uiContext, @NotNull Trigger commitData, @NotNull Trigger subject, @NotNull Trigger id, @NotNull Trigger abbreviatedId,
                 @NotNull Trigger htmlId, @NotNull Trigger pullRequestRef, @NotNull Trigger issueRef, @NotNull Trigger gitHash, @NotNull Trigger exportDiff) {
    this.uiContext = uiContext;
    items.put("Commit Data", commitData);
    items.put("Subject", subject);
    items.put("Id", id);
    items.put("Abbreviated Id", abbreviatedId);
    items.put("Id as HTML", htmlId);
    items.put("Pull Request Reference", pullRequestRef);
    items.put("Issue Reference", issueRef);
    items.put("Git Hash", gitHash);
    items.put("Export Diff", exportDiff);
    setText("Copy");
  }

  @Override
  protected void perform() {
    ActionMenus.popup(uiContext.getShell(), items);
  }
}
