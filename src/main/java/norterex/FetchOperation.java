/*
 * Menu trigger that fetches a single remote through FetchRunner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FetchOperation extends Trigger
{
	@NotNull private final ViewHost repository;
	@NotNull private final Remote remote;
	@NotNull private final ActionContext context;
	@NotNull private final Callback progress;

	public FetchOperation(@NotNull ViewHost repository, @NotNull Remote remote,
		boolean isCurrent, @NotNull ActionContext context, @NotNull Callback progress)
	{
		this.repository = repository;
		this.remote = remote;
		this.context = context;
		this.progress = progress;

		// For current remote origin the label reads "Fetch 'origin' (current) ", including a
		// trailing space.
		setText("Fetch '" + remote.getName() + "'" + (isCurrent ? " (current) " : ""));
	}

	@Override
	protected void execute()
	{
		FetchRunner.fetch(repository, remote, context, progress);
	}
}
