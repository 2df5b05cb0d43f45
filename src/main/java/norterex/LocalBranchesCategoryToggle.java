package norterex;

/**
 * Whether the branches tree files git-flow branches into their categories (Features, Hotfixes,
 * ...) or with the other branches; the tree's source reads it while the option is shown.
 */
final class LocalBranchesCategoryToggle extends Trigger {
  final BranchTreeBuilder owner;

  LocalBranchesCategoryToggle(BranchTreeBuilder owner) {
    this.owner = owner;
    setText("Git-Flow Categories");
    setCheckable(true);
    // Checkable and on at the start, so categories are shown until the user turns them off.
    setSelected(true);
  }
}
