/*
 * A checkable menu action that flips the builder's sectionBeforeRefs flag and stores the new value
 * in the settings. It is enabled only while the owner's sectionize flag is on, and on construction
 * it adds itself to the shared toggle list.
 */
package norterex;

import java.util.List;

final class SectionBeforeRefsToggle extends Trigger
{
	final List toggles;
	final SettingsStore settings;

	SectionBeforeRefsToggle(BranchTreeBuilder owner, List toggles, SettingsStore settings)
	{
		super();
		this.toggles = toggles;
		this.settings = settings;
		this.owner = owner;
		setCheckable(true);
		setSelected(owner.sectionBeforeRefs);
		updateState();
		toggles.add(this);
	}

	@Override
	protected boolean isChecked()
	{
		return owner.sectionize;
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && isChecked();
	}

	@Override
	protected void toggle()
	{
		owner.sectionBeforeRefs = !owner.sectionBeforeRefs;
		setSelected(owner.sectionBeforeRefs);
		settings.setBoolean("branches.git.sectionize.sectionBeforeRefs", owner.sectionBeforeRefs);
	}

	final BranchTreeBuilder owner;
}
