/*
 * Filter controller tied to a FilterBar. Each filter change is forwarded to the bar's onHide,
 * whatever the active flag says. The controller counts as disposed once the bar's input control is
 * disposed.
 */
package norterex;

/* package */ class FilterStateHolder extends FilterController
{
	/* package */ final FilterBar bar;

	/* package */ FilterStateHolder(
			FilterBar bar,
			FilterField filterField,
			FilterCallback filterState)
	{
		super(filterField, filterState);

		this.bar = bar;
	}

	@Override
	public void onFilterChanged(
			boolean active)
	{
		this.bar.onHide();
	}

	@Override
	public boolean isDisposed()
	{
		return this.bar.filterInput.isDisposed();
	}
}
