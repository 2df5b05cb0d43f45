/*
 * Lists the repository's local config in a prompt, then writes one key=value entry back with git
 * config --local; cancelling either prompt ends the action without any change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Sets a value of the repository's own config (git config --local), after showing it. */
class RepositorySettingsAction extends HandlerTrigger {
  RepositorySettingsAction(@NotNull Repository repository, @NotNull UiContext uiContext) {
    super(new GitActionHandler() {
      @Override
      public void perform(@NotNull UiContext context) {
        final String config = context.query("Repository Settings", "config", "--local", "--list");
        if (config == null) {
          return;
        }
        final String entry = context.ask("Repository Settings", config + "\nSet (key=value):", "");
        if (entry != null && entry.contains("=")) {
          // Only the first '=' splits the entry, so "core.x=a=b" sets core.x to "a=b".
          final int equals = entry.indexOf('=');
          context.runGit("Repository Settings", "config", "--local", entry.substring(0, equals).trim(), entry.substring(equals + 1).trim());
        }
      }
    }, uiContext);
  }
}
