/*
 * Lets the user choose a remote, fills in its current URL from git remote get-url and applies the
 * edited URL with git remote set-url.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Changes the URL of a remote (git remote set-url). */
class EditRemoteAction extends GitActionHandler {
  EditRemoteAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String name = RemoteChoice.choose(context, refNames, "Edit Remote");
    // A null choice ends the action without running Git.
    if (name == null) {
      return;
    }
    final String current = context.quiet("remote", "get-url", name);
    // If get-url yields null the prompt starts empty.
    final String url = context.ask("Edit Remote", "URL of " + name + ":", current != null ? current.trim() : "");
    if (url != null) {
      context.runGit("Edit Remote", "remote", "set-url", name, url);
    }
  }
}
