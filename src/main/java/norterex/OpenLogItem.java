/*
 * Choice that opens a log selection dialog built from the owning panel's host, entry, repository
 * provider, branch state and context. It passes the selected result to the callback through a
 * ConsumeResultTask.
 */
package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

class OpenLogItem extends CommitMessageChoice
{
	final FilteredActionGroup owner;

	OpenLogItem(final FilteredActionGroup owner,
		String label, CommitMessagePanel panel)
	{
		super(label, panel);

		this.owner = owner;
	}

	@Override
	protected void refresh()
	{
		//no state
	}

	@Override
	protected void apply(@NotNull Consumer callback)
	{
		ViewHost repository = Preconditions.notNull(owner.repository);
		final LogSelectionDialog log = new LogSelectionDialog(
			repository,
			owner.commitInfo,
			owner.repositoryState,
			owner.branchRef,
			owner.context2, owner.uiContext);

		log.open(new ConsumeResultTask(this, callback, log));
	}
}
