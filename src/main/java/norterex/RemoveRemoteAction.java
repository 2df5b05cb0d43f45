/*
 * Enabled while the repository lists at least one remote. It picks the remote through RemoteChoice
 * and runs git remote remove only after the user confirms.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Removes a remote and its remote-tracking branches (git remote remove), after asking. */
class RemoveRemoteAction extends GitActionHandler {
  RemoveRemoteAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String name = RemoteChoice.choose(context, refNames, "Remove Remote");
    // A null result from choose ends the action without asking for confirmation.
    if (name != null && context.confirm("Remove Remote", "Remove the remote " + name + "?")) {
      context.runGit("Remove Remote", "remote", "remove", name);
    }
  }
}
