/*
 * Builds two triggers over the actions held in Rd: which 0 gives Find Action, any other value
 * gives All Actions. Both go through labelled(), which skips actions with empty text and calls
 * refreshState on each so isEnabled is current. Find Action asks for a query and runs the first
 * enabled action whose label contains it, ignoring case; All Actions lists every labelled action
 * in a text dialog.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Finds the window's actions by their label: runs the one typed in (0), or lists them all (1). */
final class aJf {
  @NotNull private final RepoSettings context;
  @NotNull private final Rd actions;
  @NotNull private final Callback callback;

  aJf(@NotNull com.miratra.norterex.c app, @NotNull RepoSettings context, @NotNull Rd actions, @NotNull StatusModel model, @NotNull Callback callback) {
    this.context = context;
    this.actions = actions;
    this.callback = callback;
  }

  @NotNull
  private Shell shell() {
    return callback.getShell() != null ? callback.getShell() : RepoAction.shell();
  }

  /** The labelled actions, each brought up to date. */
  @NotNull
  private List<Trigger> labelled() {
    final List<Trigger> list = new ArrayList<>();
    for (Trigger action : actions.a_2()) {
      // Unlabelled actions can be neither matched nor listed, so they are skipped and not
      // refreshed.
      if (!action.text.isEmpty()) {
        action.refreshState();
        list.add(action);
      }
    }
    return list;
  }

  @NotNull
  Trigger a(int which) {
    return which == 0 ? new Trigger("Find Action") {
      @Override
      protected void perform() {
        final String query = ActionDialogs.ask(shell(), text, "Part of the action's label:", "");
        if (query == null) {
          return;
        }
        // Both sides are lower-cased with Locale.ROOT, so push matches Push Up To whatever the
        // default locale.
        final String lower = query.toLowerCase(Locale.ROOT);
        for (Trigger action : labelled()) {
          if (action.text.toLowerCase(Locale.ROOT).contains(lower) && action.isEnabled()) {
            action.execute();
            return;
          }
        }
        ActionDialogs.showError(shell(), text, "No enabled action is labelled like \"" + query + "\".");
      }
    } : new Trigger("All Actions") {
      @Override
      protected void perform() {
        final StringBuilder list = new StringBuilder();
        for (Trigger action : labelled()) {
          list.append(action.text).append(action.isEnabled() ? "" : "  (disabled now)").append('\n');
        }
        ActionDialogs.showText(shell(), text, list.toString());
      }
    };
  }
}
