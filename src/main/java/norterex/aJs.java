package norterex;

import org.jetbrains.annotations.NotNull;

/** Brings a part of the repository window to the front: the commit message or files (working tree) or the graph (history). */
final class aJs extends Trigger {
  @NotNull private final StatusModel model;
  @NotNull private final aMH part;

  aJs(@NotNull StatusModel model, @NotNull aMH part) {
    // The label follows the part: commit, working tree files, or otherwise the graph.
    super(part == aMH.commit ? "Commit Message" : part == aMH.wtFiles ? "Working Tree Files" : "Graph");
    this.model = model;
    this.part = part;
  }

  @NotNull
  private ViewMode view() {
    // Only the graph is in history. Commit message and files both live in the working tree view.
    return part == aMH.graph ? ViewMode.history : ViewMode.wt;
  }

  @Override
  protected void refreshState() {
    // Enabled only while a repository is open.
    setEnabled(model.getRepositoryState() != null);
  }

  @Override
  protected void perform() {
    model.showView(view(), null);
  }
}
