/*
 * Commit filter that accepts every commit while the view is in reflog mode and otherwise defers to
 * a DefaultCommitFilter; the mode is checked on each call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ReflogFilter implements CommitFilter
{
	public ReflogFilter( @NotNull ModeController settings )
	{
		this.defaultFilter = new DefaultCommitFilter();
		this.settings = settings;
	}

	@Override
	public boolean accept( GraphCommit commit, ObjectLookup expectedRefs )
	{
		// the reflog shows all commits
		if( settings.getMode() == ViewMode.reflog )
		{
			return true;
		}

		return defaultFilter.accept( commit, expectedRefs );
	}

	private final ModeController settings;
	private final CommitFilter defaultFilter;
}
