/*
 * Holds the parameters of a revision request in final fields: revision number, commit and devops
 * flags, a worktree set, an optional selection id, a marked flag and an optional view mode.
 * describe turns them into a compact debug string. toString uses describe and leaves out marked
 * and scope.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/* package */ class RevisionSpec
{
	final int revision;
	final boolean commit;
	final Set worktrees;
	final boolean devops;
	@Nullable
	final IdSource select;
	final boolean marked;
	@Nullable
	final ViewMode scope;

	public static RevisionSpec of(
			int revision)
	{
		// Builds the plainest request: flags off, no worktrees, and no selection or scope.
		return new RevisionSpec(false, Collections.emptySet(), false, revision, null, false, null);
	}

	public RevisionSpec(
			boolean commit,
			@NotNull Set worktrees,
			boolean devops,
			int revision,
			@Nullable IdSource select,
			boolean marked,
			@Nullable ViewMode scope)
	{
		this.revision = revision;
		this.commit = commit;
		this.worktrees = worktrees;
		this.devops = devops;
		this.select = select;
		this.marked = marked;
		this.scope = scope;
	}

	@Override
	public String toString()
	{
		return describe(this.revision, this.commit, this.devops, this.worktrees.size(), this.select);
	}

	/**
	 * Example: revision 5, commit true, devops false, 2 worktrees and no selection give
	 * "(#5,commit,2wt)". Each part is added only when it is set or non-zero.
	 */
	public static String describe(
			int revision,
			boolean commit,
			boolean devops,
			int worktreeCount,
			@Nullable IdSource select)
	{
		StringBuilder result = new StringBuilder();
		result.append("(");
		result.append("#");
		result.append(revision);
		if (commit)
		{
			result.append(",");
			result.append("commit");
		}

		if (devops)
		{
			result.append(",");
			result.append("devops");
		}

		if (worktreeCount > 0)
		{
			result.append(",");
			result.append(worktreeCount);
			result.append("wt");
		}

		if (select != null)
		{
			result.append(",");
			result.append("select");
			result.append("=");
			// Only the shortened form of the id is printed.
			result.append(CommitIds.shortenId(select));
		}

		result.append(")");
		return result.toString();
	}
}
