/*
 * Either runs a plain push, when the checked-out branch already tracks an upstream, or pushes with
 * --set-upstream to a remote and branch that are chosen or asked for; the to flag always takes the
 * second path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Pushes the current branch to its upstream (setting it on the first push); "to" asks for the remote and the remote branch. */
class PushCommandAction extends GitActionHandler {
  private final boolean to;

  PushCommandAction(boolean to, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.to = to;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return lookup.getCurrent() != null && !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final RefName branch = lookup.getCurrent();
    if (branch == null) {
      return;
    }
    // The plain path needs an attached HEAD and an existing upstream; otherwise, as on a first
    // push, it falls through so that an upstream gets set.
    if (!to && context.getHeadInfo(true).getCurrentBranch() != null && hasUpstream(context)) {
      context.runGit("Push", "push");
      return;
    }
    // The prompt defaults to origin when that remote exists, else to the first listed remote;
    // canRun keeps that list non-empty.
    final String remote = to ? context.ask("Push To", "Remote:", RemoteChoice.names(context).contains("origin") ? "origin" : RemoteChoice.names(context).get(0)) : RemoteChoice.choose(context, refNames, "Push");
    final String target = remote != null && to ? context.ask("Push To", "Branch on " + remote + ":", branch.getShortName()) : branch.getShortName();
    if (remote != null && target != null) {
      context.runGit(to ? "Push To" : "Push", "push", "--set-upstream", remote, branch.getShortName() + ":" + target);
    }
  }

  /**
   * Resolving @{u} throws a GitException when the branch has no upstream, and that is read as
   * false.
   */
  private static boolean hasUpstream(@NotNull UiContext context) {
    try {
      context.git("rev-parse", "--abbrev-ref", "--symbolic-full-name", "@{u}");
      return true;
    } catch (GitException e) {
      return false;
    }
  }
}
