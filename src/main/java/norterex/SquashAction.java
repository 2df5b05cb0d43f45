package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Squashes the commits from the selected one up to HEAD into one commit with the selected commit's message. */
class SquashAction extends GitActionHandler {
  SquashAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Needs a selected commit and lookup.getCurrent() to be non-null.
    return hasCommit(context) && lookup.getCurrent() != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String commit = context.getSelection().getCommit();
    if (context.confirm("Squash", "Squash the commits from " + commit + " up to HEAD into one?")) {
      final List<List<String>> commands = new ArrayList<>();
      // The soft reset to the selected commit's parent keeps every change up to HEAD staged; the
      // selected commit must have a parent.
      commands.add(List.of("reset", "--soft", commit + "~1"));
      // -C reuses the selected commit's message and author; --no-verify skips the commit hooks.
      commands.add(List.of("commit", "--no-verify", "-C", commit));
      context.runGit("Squash", commands);
    }
  }
}
