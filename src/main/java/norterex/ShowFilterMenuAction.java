/*
 * Toolbar trigger with the filter icon and a tooltip, placed in the bar's collapsed button.
 * Performing it opens the filter input and toolbar.
 */
package norterex;

/* package */ class ShowFilterMenuAction extends Trigger
{
	/* package */ final FilterBar bar;

	/* package */ ShowFilterMenuAction(
			FilterBar bar)
	{
		this.bar = bar;
		this.setImage(com.miratra.norterex.Icons.filter());
		this.setToolTip("Show filter input field.");
	}

	@Override
	protected void perform()
	{
		this.bar.showFilter();
	}
}
