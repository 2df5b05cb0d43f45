package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Resets the current branch to the selected commit, in the mode asked for (soft, mixed, hard). */
class ResetAction extends GitActionHandler {
  ResetAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String mode = context.ask("Reset", "Reset the current branch to " + context.getSelection().getCommit() + ": soft, mixed or hard?", "mixed");
    // Any other answer, or a cancelled prompt (null), does nothing.
    if (mode != null && List.of("soft", "mixed", "hard").contains(mode)) {
      // e.g. hard gives: reset --hard <commit>.
      context.runGit("Reset", "reset", "--" + mode, context.getSelection().getCommit());
    }
  }
}
