package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Pops up the link items: link the branch to an issue, open the pull request of the branch. */
class LinkMenuAction extends GitActionHandler {
  private final HandlerTrigger linkBranch;
  private final HandlerTrigger pullRequest;

  LinkMenuAction(@NotNull HandlerTrigger linkBranch, @NotNull HandlerTrigger pullRequest, @NotNull com.miratra.norterex.GlobalFlow globalFlow, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.linkBranch = linkBranch;
    this.pullRequest = pullRequest;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // LinkedHashMap so the popup lists the items in the order they are put; the keys are the menu
    // labels.
    final Map<String, Trigger> entries = new LinkedHashMap<>();
    entries.put("Link Branch to Issue", linkBranch);
    entries.put("Pull Request", pullRequest);
    // The popup belongs to the context's shell.
    ActionMenus.popup(context.getShell(), entries);
  }
}
