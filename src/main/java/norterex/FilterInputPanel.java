/*
 * Filter bar whose createFilter turns the controller's current text into a predicate over table
 * rows. Each row is mapped through rowToItem to a RepoPath inside FilterPredicate. Every filter
 * change runs the owner's onChange callback.
 */
package norterex;

import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

/**
 * {@link FilterBar} whose filter matches items by their {@link RepoPath repo paths}.
 */
public final class FilterInputPanel extends FilterBar
{
	private final FilterOptions filterOptions;
	/* package */ final Function rowToItem;
	private final Runnable onChange;

	public FilterInputPanel(
			Composite composite,
			FilterOptions filterOptions,
			Function rowToItem,
			Runnable onChange)
	{
		super(composite);

		this.filterOptions = filterOptions;
		this.rowToItem = rowToItem;
		this.onChange = onChange;
	}

	@Override
	protected void onHide()
	{
		// FilterStateHolder invokes this on every filter change, so the owner can rebuild its
		// filter with createFilter.
		this.onChange.run();
	}

	@Nullable
	public Predicate createFilter()
	{
		FilterController state = this.getFilterState();

		@Nullable String itemFilter = state.getFilterText();
		// With no filter text, callers get null rather than a predicate that matches everything.
		if (itemFilter == null)
		{
			return null;
		}

		// The controller's case-sensitivity flag becomes FilterPredicate's use3WayFilter argument.
		boolean itemFilterSorted = state.isCaseSensitive();
		return new FilterPredicate(this, this.filterOptions, itemFilterSorted).createPredicate(itemFilter);
	}
}
