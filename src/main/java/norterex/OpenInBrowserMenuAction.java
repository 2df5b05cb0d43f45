/*
 * Trigger that pops up a menu of browser links for the window's repository. perform first resolves
 * the repository URL and does nothing when there is none. Otherwise it offers a Repository entry
 * and, when a commit is selected, a Commit entry.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Pops up the web pages of the window's repository: the repository and the selected commit. */
class OpenInBrowserMenuAction extends Trigger {
  private final UiContext uiContext;
  private final WebBrowser browser;

  OpenInBrowserMenuAction(@NotNull UiContext uiContext, @NotNull WebBrowser browser) {
    this.uiContext = uiContext;
    this.browser = browser;
    setText("Open in Browser");
  }

  @Override
  protected void perform() {
    final LinkResolver links = new LinkResolver();
    final String repository = links.repositoryUrl(uiContext);
    if (repository == null) {
      return;
    }
    // LinkedHashMap keeps the menu order, with Repository first and then Commit.
    final Map<String, Trigger> entries = new LinkedHashMap<>();
    entries.put("Repository", new RunnableTrigger("Repository", () -> browser.open(repository)));
    final String commit = uiContext.getSelection().getCommit();
    if (commit != null) {
      // The commit page is the repository URL followed by "/commit/" and the selected commit.
      entries.put("Commit", new RunnableTrigger("Commit", () -> browser.open(repository + "/commit/" + commit)));
    }
    ActionMenus.popup(uiContext.getShell(), entries);
  }
}
