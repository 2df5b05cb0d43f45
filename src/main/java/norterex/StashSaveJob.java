/*
 * Stashes with git stash push and is enabled for any non-bare repository. Without ask it runs the
 * plain command and does not read the settings. With ask, a null answer ends the job; otherwise -m
 * and the message come first, then --keep-index and --include-untracked as the settings say, e.g.
 * stash push -m wip --keep-index.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Stashes the local changes, with a message asked for when `ask` is set and the options of the stash settings. */
public class StashSaveJob extends boZ {
  private final boolean ask;
  @NotNull private final StashSettings settings;

  public StashSaveJob(@NotNull aSq repo, @NotNull aSp selection, boolean ask, @NotNull StashSettings settings) {
    super(repo, selection);
    this.ask = ask;
    this.settings = settings;
    setTitle(ask ? "Stash..." : "Stash");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return !repository.getStore().isBare();
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final java.util.List<String> command = command("stash", "push");
    if (ask) {
      final String message = ask(context, "Stash", "Message of the stash:", "");
      if (message == null) {
        return;
      }
      command.add("-m");
      command.add(message);
      if (settings.isKeepIndex()) {
        command.add("--keep-index");
      }
      if (settings.isIncludeUntracked()) {
        command.add("--include-untracked");
      }
    }
    git(context, "Stash", command);
  }
}
