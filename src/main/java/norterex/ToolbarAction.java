/*
 * Trigger with two roles: built with a repository context, it runs the selected-ref action when
 * the refs panel state has a branch and the show-refs action otherwise; built with the toolbar
 * arguments, its execute pops up a menu of configured actions. Without a toolbar setting, execute
 * falls back to the base behaviour.
 */
package norterex;

class ToolbarAction extends Trigger {
  final ViewMenuBuilder menus;
  final RepoContext repo;

  ToolbarAction(RepoContext repo, ViewMenuBuilder menus) {
    this.repo = repo;
    this.menus = menus;
  }

  // The toolbar menu of a window (ActionBindings): pops up the actions the toolbar setting lists
  // (ids separated by commas), those of the licence's action group only when it has one.
  private java.util.function.Supplier<LicenseResult> licenseSupplier;
  private ActionMap actions;
  private ActionKeyMap keyMap;
  private String place;
  private LinkLookup links;
  private Callback callback;
  private java.util.function.Supplier<String> setting;

  ToolbarAction(java.util.function.Supplier<LicenseResult> licenseSupplier, ActionMap actions, ActionKeyMap keyMap, String place, LinkLookup links,
                Callback callback, java.util.function.Supplier<String> setting) {
    this.repo = null;
    this.menus = null;
    this.licenseSupplier = licenseSupplier;
    this.actions = actions;
    this.keyMap = keyMap;
    this.place = place;
    this.links = links;
    this.callback = callback;
    this.setting = setting;
    setText("Toolbar");
  }

  @Override
  protected void execute() {
    if (this.setting == null) {
      super.execute();
      return;
    }
    final LicenseResult license = this.licenseSupplier.get();
    final ActionGroup allowed = license != null ? license.actionGroup : null;
    final java.util.List<ActionKey> ids = new java.util.ArrayList<>();
    // Matches each trimmed name against every known action key, so the menu follows the setting's
    // order and a name listed twice appears twice; with no licence, or a licence without a group,
    // every matching key is kept.
    for (String name : this.setting.get().split(",")) {
      for (ActionKey id : ActionIdLookup.all()) {
        if (id.getName().equals(name.trim()) && (allowed == null || allowed.getIds().contains(id))) {
          ids.add(id);
        }
      }
    }
    ActionMenus.popup(this.callback.getShell(), ActionMenus.entries(this.actions, ids, null));
  }

  @Override
  protected void perform() {
    if (this.repo.getRefs().getBranch() != null) {
      this.menus.getAction(ActionId.SELECTED_REF).run();
    } else {
      this.menus.getAction(ActionId.SHOW_REFS).run();
    }
  }
}
