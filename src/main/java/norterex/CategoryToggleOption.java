package norterex;

import java.util.List;

/** Groups the refs of each category into folders by their names; the folder options follow it. */
final class CategoryToggleOption extends Trigger {
  final BranchTreeBuilder owner;
  final SettingsStore settings;
  final List toggles;

  CategoryToggleOption(BranchTreeBuilder owner, SettingsStore settings, List toggles) {
    this.owner = owner;
    this.settings = settings;
    this.toggles = toggles;
    setText("Group by Folders");
    setCheckable(true);
    // Starts in the owner's current state, so the check mark matches the tree.
    setSelected(owner.sectionize);
  }

  @Override
  protected void toggle() {
    owner.sectionize = !owner.sectionize;
    setSelected(owner.sectionize);
    // The owner's flag flips first; the check mark and stored setting then follow it.
    settings.setBoolean("branches.git.sectionize", owner.sectionize);
    // the folder options are enabled only while folders are formed
    for (Object toggle : toggles) {
      ((Trigger) toggle).updateState();
    }
  }
}
