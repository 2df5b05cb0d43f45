package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Goes to a commit named by the user (an id, a branch, any revision): selects it in the history. */
final class aJw extends RepoAction {
  @NotNull private final RepoSettings context;

  aJw(StatusModel parent, @NotNull RepoSettings context) {
    super(parent, "Go to Commit");
    this.context = context;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return List.of();
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    if (s == null) {
      return;
    }
    // The context's window is preferred, with the action's own as fallback.
    final String revision = ActionDialogs.ask(context.getShell() != null ? context.getShell() : shell(), text,
                                              "Commit id, branch or other revision:", "");
    if (revision == null) {
      return;
    }
    // --verify needs exactly one valid name. ^{commit} turns a tag into its commit and fails for
    // anything that isn't a commit.
    final String id = read(s.getRepoDir(), "rev-parse", "--verify", revision + "^{commit}");
    // An unknown revision gives nothing and leaves the view unchanged.
    if (id != null) {
      // the switch resets the history's selection, so the commit is selected after it
      model.showView(ViewMode.history, null);
      // Trimmed to drop the line break after the id.
      model.getActive().showRevision(ObjectIds.parse(id.trim()));
    }
  }
}
