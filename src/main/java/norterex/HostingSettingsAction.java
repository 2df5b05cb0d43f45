/*
 * Asks for the repository's URL on the hosting, prefilled with the current one, then for the user
 * name there, prefilled with the name already stored for that URL, and saves the answers in the
 * hosting, the accounts and the action state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Sets the URL of the hosting and the user on it, asked for. */
class HostingSettingsAction extends GitActionHandler {
  private final HostingAccounts accounts;
  private final ActionState state;
  private final Hosting hosting;

  HostingSettingsAction(@NotNull com.miratra.norterex.GlobalFlow globalFlow, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull HostingAccounts accounts, @NotNull UiSettings uiSettings, @NotNull ActionState state, @NotNull Hosting hosting) {
    super(lookup, refNames);
    this.accounts = accounts;
    this.state = state;
    this.hosting = hosting;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String current = hosting.repositoryUrl(context);
    final String url = context.ask("Hosting Settings", "URL of the repository on the hosting:", current != null ? current : "");
    // A null answer to the URL question ends the action with nothing changed.
    if (url == null) {
      return;
    }
    final String known = accounts.getUser(url);
    final String user = context.ask("Hosting Settings", "Your user on " + url + ":", known != null ? known : "");
    // The URL is saved even when the user question returns null; a user name is stored per URL and
    // also set as the action state.
    hosting.setBaseUrl(url);
    if (user != null) {
      accounts.setUser(url, user);
      state.set(user);
    }
  }
}
