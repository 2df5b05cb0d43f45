/*
 * Checkable trigger that flips the owner's compactSections setting and stores it under
 * "branches.git.sectionize.compact". It is usable only while owner.sectionize is on.
 */
package norterex;

import java.util.List;

/** Files a ref whose folder would hold it alone directly in the category (compact folders). */
final class SubtreesCategoryToggle extends Trigger {
  final BranchTreeBuilder owner;
  final SettingsStore settings;

  /**
   * Adds itself to toggles, and its check mark starts from the owner's current value.
   */
  SubtreesCategoryToggle(BranchTreeBuilder owner, List toggles, SettingsStore settings) {
    this.owner = owner;
    this.settings = settings;
    setText("Compact Folders");
    setCheckable(true);
    setSelected(owner.compactSections);
    toggles.add(this);
  }

  @Override
  protected boolean isChecked() {
    return owner.sectionize;
  }

  @Override
  public boolean isEnabled() {
    // isChecked reports sectionize, so compact folders can only be toggled while sections are
    // shown.
    return super.isEnabled() && isChecked();
  }

  @Override
  protected void toggle() {
    // The owner's field is flipped first, then the check mark and the stored setting follow, so
    // all three match.
    owner.compactSections = !owner.compactSections;
    setSelected(owner.compactSections);
    settings.setBoolean("branches.git.sectionize.compact", owner.compactSections);
  }
}
