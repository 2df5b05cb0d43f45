package norterex;

class ToolbarAction extends Trigger {
  final ViewMenuBuilder menus;
  final RepoContext repo;

  ToolbarAction(RepoContext repo, ViewMenuBuilder menus) {
    this.repo = repo;
    this.menus = menus;
  }

  @Override
  protected void perform() {
    // Runs the selected-ref action when a ref is selected, else the action that shows the refs.
    if (this.repo.getRefs().getSelectedRef() != null) {
      this.menus.getAction(ActionId.SELECTED_REF).run();
    } else {
      this.menus.getAction(ActionId.SHOW_REFS).run();
    }
  }
}
