/*
 * One job covers three remote commands, chosen by kind. It can run only while the selected ref
 * names a remote, and run looks that remote up again before acting on it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Works on the remote of the selected remote branch: removes it, prunes its stale branches, or changes its URL. */
public class RemoteJob extends boZ {
  public enum Kind { REMOVE, PRUNE, EDIT_URL }

  @NotNull private final Kind kind;

  public RemoteJob(@NotNull aSq repo, @NotNull aSp selection, @NotNull Kind kind) {
    super(repo, selection);
    this.kind = kind;
    setTitle(kind == Kind.REMOVE ? "Remove Remote" : kind == Kind.PRUNE ? "Clean Up Remote" : "Edit Remote...");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return remote() != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    // The remote is resolved again here, so a selection without a remote ends the run without
    // doing anything.
    final String remote = remote();
    if (remote == null) {
      return;
    }
    switch (kind) {
      case REMOVE:
        // Removing asks for confirmation first, while pruning runs without asking.
        if (confirm(context, "Remove Remote", "Remove the remote " + remote + " and its remote branches?")) {
          git(context, "Remove Remote", "remote", "remove", remote);
        }
        break;
      case PRUNE:
        git(context, "Clean Up Remote", "remote", "prune", remote);
        break;
      default:
        // The current URL from the repository config fills the prompt, which starts empty when
        // none is read.
        final String old = repository.getStore().getConfig().getString("remote", remote, "url");
        final String url = ask(context, "Edit Remote", "URL of " + remote + ":", old != null ? old : "");
        // A null answer skips the command, but an answer equal to the old URL is still passed to
        // set-url.
        if (url != null) {
          git(context, "Edit Remote", "remote", "set-url", remote, url);
        }
    }
  }

  private String remote() {
    final RefName ref = selection.getRef();
    return ref != null && ref.getRemote() != null ? ref.getRemote().getName() : null;
  }
}
