/*
 * RepoPathFilter that converts each item into its RepoPath with the owning panel's rowToItem
 * function. The cast throws ClassCastException if that function returns anything other than a
 * RepoPath.
 */
package norterex;

/* package */ class FilterPredicate extends RepoPathFilter
{
	/* package */ final FilterInputPanel panel;

	/* package */ FilterPredicate(
			FilterInputPanel panel,
			FilterOptions filterOptions,
			boolean use3WayFilter)
	{
		super(filterOptions, use3WayFilter);

		this.panel = panel;
	}

	@Override
	protected RepoPath toRepoPath(
			Object item)
	{
		return (RepoPath) this.panel.rowToItem.apply(item);
	}
}
