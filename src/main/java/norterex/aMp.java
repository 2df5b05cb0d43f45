/*
 * Builds a pull request reference from the current selection and passes it to copy. arguments
 * offers the action only when aMm finds a pull request for the selection, and perform looks the
 * pull request up again when it runs.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Copies the selected pull request's reference "#NUMBER title"; the working-tree form copies only "#NUMBER". */
final class aMp extends RepoAction {
  @NotNull private final GraphModel graphModel;
  private final boolean numberOnly;

  aMp(StatusModel parent, @NotNull GraphModel graphModel, boolean numberOnly) {
    super(parent, numberOnly ? "Copy Pull Request Number" : "Copy Pull Request Reference");
    this.graphModel = graphModel;
    this.numberOnly = numberOnly;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return aMm.pullRequest(s) != null ? List.of() : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final PullRequest pullRequest = s != null ? aMm.pullRequest(s) : null;
    if (pullRequest != null) {
      // For number 42 and title "Fix crash" the text is "#42 Fix crash", or just "#42" when
      // numberOnly is set.
      copy("#" + pullRequest.getNumber() + (numberOnly ? "" : " " + pullRequest.getTitle()));
    }
  }
}
