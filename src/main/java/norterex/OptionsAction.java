/*
 * Asks for the author name and then the e-mail, starting from the current config values. It writes
 * both with two git config commands, run together under one title.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Edits the author name and e-mail of the repository (user.name, user.email of its config). */
class OptionsAction extends HandlerTrigger {
  OptionsAction(@NotNull Options options, @NotNull UiContext uiContext) {
    super(new GitActionHandler() {
      @Override
      public void perform(@NotNull UiContext context) {
        final String name = context.config("user.name");
        final String newName = context.ask("Options", "Author name:", name != null ? name : "");
        // The e-mail is asked for only if the name dialog returned a value, so cancelling the
        // first dialog ends the action.
        final String email = newName != null ? context.config("user.email") : null;
        final String newEmail = newName != null ? context.ask("Options", "Author e-mail:", email != null ? email : "") : null;
        // Both commands run only when both answers are given, so a cancel at either step writes
        // nothing. An empty answer is still written.
        if (newEmail != null) {
          final List<List<String>> commands = new ArrayList<>();
          commands.add(List.of("config", "user.name", newName));
          commands.add(List.of("config", "user.email", newEmail));
          context.runGit("Options", commands);
        }
      }
    }, uiContext);
  }
}
