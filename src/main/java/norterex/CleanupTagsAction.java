/*
 * Enabled when at least one remote is named. After confirmation it builds one fetch --prune
 * --prune-tags command per remote and runs them together as one Git run.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Deletes the local tags that the remotes do not have (git fetch --prune --prune-tags), after asking. */
class CleanupTagsAction extends GitActionHandler {
  CleanupTagsAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    if (context.confirm("Cleanup Tags", "Delete the local tags that are not on the remotes?")) {
      final List<List<String>> commands = new ArrayList<>();
      // One fetch per remote, in the order RemoteChoice.names gives them; e.g. origin and upstream
      // give two commands.
      for (String remote : RemoteChoice.names(context)) {
        commands.add(List.of("fetch", "--prune", "--prune-tags", remote));
      }
      context.runGit("Cleanup Tags", commands);
    }
  }
}
