/*
 * Builds a filter bar inside one composite from three controls: a button that opens the filter,
 * the filter text input, and a toolbar holding the filter controller's trigger. Normally the bar
 * is collapsed and only the button shows. showFilter swaps in the input and toolbar, and
 * updateVisibility collapses the bar again. Losing focus while no filter is set also collapses it.
 * The show-permanently option turns the collapsing off. FilterBarLayout positions the controls,
 * and FilterStateHolder reports every filter change to the subclass through onHide.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class FilterBar
{
	/**
	 * Read both in the constructor and on every updateVisibility call, so a changed value takes
	 * effect at the next collapse.
	 */
	private static final com.miratra.q.core.prop.BooleanProperty showPermanentlyOption = new ShowPermanentlyOption();

	private final Composite composite;
	/* package */ final Control filterControl;
	private final FilterField filterModel;
	/* package */ final Control filterInput;
	/* package */ final Control toolbar;
	private final FilterController filterState;

	/**
	 * FilterStateHolder calls this on every filter change.
	 */
	protected abstract void onHide();

	protected FilterBar(
			Composite composite)
	{
		this.composite = Composites.create(composite);
		this.filterControl = this.createFilterField(this.composite);

		// With the permanent option set, the open button is hidden and the input and toolbar stay
		// as created, so the filter field is always visible.
		if (showPermanentlyOption.getValue())
		{
			this.filterControl.setVisible(false);
		}

		this.filterModel = FilterField.create();
		this.filterInput = this.filterModel.createControl("", this.composite);
		this.filterModel.getInputWidget().addListener(SWT.FocusOut, event ->
		{
			// Collapses only when no filter is set, so an active filter stays visible after focus
			// moves away.
			if (this.filterModel.getCurrentFilter() == null)
			{
				this.updateVisibility();
			}
		});

		this.filterState = new FilterStateHolder(this, this.filterModel, null);
		this.filterState.setConfig(new FilterConfig());

		// Must run after filterState exists, because the toolbar holds the controller's trigger.
		this.toolbar = this.createFilterWidget(this.composite, this.filterState.getTrigger());

		this.composite.setLayout(new FilterBarLayout(this));
		this.updateVisibility();
	}

	public final Control getComposite()
	{
		return this.composite;
	}

	protected final FilterController getFilterState()
	{
		return this.filterState;
	}

	protected final void setupFocus(
			Control control)
	{
		// Lets the filter model pass focus on to the given control.
		this.filterModel.setFocusTransfer(true, () -> control.setFocus());
		// Binds the show-filter trigger to this shortcut on the given control.
		KeyBindings.register(this.createShowAction(), Shortcut.of(Modifiers.MOD1, 70), control);
	}

	protected final void updateVisibility()
	{
		// With the permanent option set, the bar never collapses and the current visibility is
		// kept.
		if (showPermanentlyOption.getValue())
		{
			return;
		}

		this.filterControl.setVisible(true);
		this.filterInput.setVisible(false);
		this.toolbar.setVisible(false);
	}

	public final boolean isFilterActive()
	{
		// A filter counts as active whenever the controller has non-null text, including text that
		// has been typed but not yet applied.
		return this.filterState.getFilterText() != null;
	}

	public final void clearFilter()
	{
		this.filterState.clear();
		this.updateVisibility();
	}

	private Trigger createShowAction()
	{
		return new ShowFilterAction(this);
	}

	/* package */ final void showFilter()
	{
		this.filterInput.setVisible(true);
		this.toolbar.setVisible(true);
		this.filterControl.setVisible(false);

		// Focus goes to the input so the user can type right away.
		this.filterInput.setFocus();
	}

	private Control createFilterField(Composite composite)
	{
		return this.createFilterWidget(composite, new ShowFilterMenuAction(FilterBar.this));
	}

	private Control createFilterWidget(Composite composite, Trigger trigger)
	{
		RepoList filterPanel = RepoList.create(composite);
		filterPanel.fill((ToolBarFiller) receiver -> receiver.add(trigger));
		return filterPanel.getControl();
	}
}
