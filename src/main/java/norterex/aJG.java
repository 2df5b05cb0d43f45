/*
 * In the history and refs views, shows the output of git show --stat for the selected commit in a
 * text dialog: the commit's header, message and changed-file summary.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the selected commit: its message and changed files. */
final class aJG extends RepoAction implements aIU {
  @NotNull private final LabelLookup labels;

  aJG(LabelLookup labels, StatusModel parent) {
    super(parent, "Show Commit");
    this.labels = labels;
  }

  @NotNull
  private String title() {
    final String label = labels.getLabel(gy.e);
    // A label looked up under gy.e takes precedence over the action's own text as the dialog
    // title.
    return label != null ? label : text;
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String c = s.getCommit();
    // No selected commit gives no command, and perform then returns early.
    return c != null ? git("show", "--stat", c) : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final List<String> command = s != null ? arguments(s) : null;
    if (command == null) {
      return;
    }
    final String out = read(s.getRepoDir(), command.toArray(new String[0]));
    if (out != null) {
      ActionDialogs.showText(shell(), title(), out);
    }
  }
}
