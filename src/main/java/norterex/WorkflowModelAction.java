package norterex;

import org.jetbrains.annotations.NotNull;

/** A check item: whether the window follows the git-flow workflow and offers its items. */
class WorkflowModelAction extends Trigger {
  private final WriteActions writeActions;
  private final WorkflowModel model;

  WorkflowModelAction(@NotNull WriteActions writeActions, @NotNull WorkflowModel model) {
    this.writeActions = writeActions;
    this.model = model;
    setSelected(model.isEnabled());
  }

  @Override
  protected void perform() {
    // Only the model's flag changes; nothing is written to the repository's config.
    model.setEnabled(isSelected());
  }
}
