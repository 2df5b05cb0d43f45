/*
 * Shows a popup at the window's shell with three pull-request triggers: create, create in the
 * browser, and copy info.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pops up the pull-request items: create (in the program or in the browser) and copy its data. */
class PullRequestMenuAction extends GitActionHandler {
  /**
   * The linked map keeps the three entries in the order they were put, so the popup lists them in
   * that order.
   */
  private final Map<String, Trigger> items = new LinkedHashMap<>();

  PullRequestMenuAction(@NotNull HandlerTrigger create, @NotNull HandlerTrigger createInBrowser, @NotNull HandlerTrigger copyInfo, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @Nullable Cleaner cleaner, @NotNull HostingAccounts accounts, @NotNull Fetch fetch, @NotNull Hosting hosting) {
    super(lookup, refNames);
    items.put("Create Pull Request", create);
    items.put("Create Pull Request in Browser", createInBrowser);
    items.put("Copy Pull Request Info", copyInfo);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    ActionMenus.popup(context.getShell(), items);
  }
}
