/*
 * A checkable action that flips the builder's lastSlash flag, shows it as its check mark and
 * stores it under a settings key; it adds itself to the toggles list it is given.
 */
package norterex;

import java.util.List;

/** Forms folders at the last slash of a name (feature/ui/login: feature/ui) instead of the first. */
final class TagsCategoryToggle extends Trigger {
  final BranchTreeBuilder owner;
  final SettingsStore settings;

  TagsCategoryToggle(BranchTreeBuilder owner, List toggles, SettingsStore settings) {
    this.owner = owner;
    this.settings = settings;
    setText("Folders at Last Slash");
    setCheckable(true);
    setSelected(owner.lastSlash);
    toggles.add(this);
  }

  @Override
  protected boolean isChecked() {
    return owner.sectionize;
  }

  @Override
  public boolean isEnabled() {
    // Usable only while the builder's sectionize flag is on, since isChecked reads that flag and
    // not lastSlash.
    return super.isEnabled() && isChecked();
  }

  @Override
  protected void toggle() {
    owner.lastSlash = !owner.lastSlash;
    setSelected(owner.lastSlash);
    settings.setBoolean("branches.git.sectionize.lastSlash", owner.lastSlash);
  }
}
