/*
 * Trigger that FilterBar registers as a key binding. Performing it opens the bar's filter input
 * and toolbar.
 */
package norterex;

/* package */ class ShowFilterAction extends Trigger
{
	/* package */ final FilterBar bar;

	/* package */ ShowFilterAction(
			FilterBar bar)
	{
		this.bar = bar;
	}

	@Override
	protected void perform()
	{
		this.bar.showFilter();
	}
}
