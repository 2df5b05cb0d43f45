package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds a remote (git remote add) with the name and URL asked for. */
class AddRemoteAction extends GitActionHandler {
  AddRemoteAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String name = context.ask("Add Remote", "Name of the remote:", "origin");
    // A cancelled name asks for no URL.
    final String url = name != null ? context.ask("Add Remote", "URL of " + name + ":", "") : null;
    // url is non-null only when name is, so both are set here.
    if (url != null) {
      context.runGit("Add Remote", "remote", "add", name, url);
    }
  }
}
