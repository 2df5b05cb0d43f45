/*
 * One row of the branch list: either a branch or a pull request, never both, plus an optional CI
 * summary. key identifies the row across rebuilds, so selection can be carried over onto new row
 * objects.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RowEntry {
	public final Branch branch;
	public final PullRequest pullRequest;
	@Nullable
	public final CheckSummary ciResult;
	final Object key;

	public static RowEntry forBranch(@NotNull Branch branch, @Nullable CheckSummary ciResult) {
		return new RowEntry(branch, null, ciResult);
	}

	public static RowEntry forPullRequest(@NotNull PullRequest pullRequest, @Nullable CheckSummary ciResult) {
		return new RowEntry(null, pullRequest, ciResult);
	}

	private RowEntry(@Nullable Branch branch, @Nullable PullRequest pullRequest, @Nullable CheckSummary ciResult) {
		// Exactly one of branch and pull request must be set; both or neither fails the check.
		Preconditions.checkState((branch != null) ^ (pullRequest != null));
		this.branch = branch;
		this.pullRequest = pullRequest;
		this.ciResult = ciResult;
		// Branch rows are keyed by their ref and pull request rows by their number boxed as a
		// Long, so the two kinds never share a key.
		key = branch != null ? branch.getRef() : Long.valueOf(pullRequest.getNumber());
	}

	@Override
	public String toString() {
		return pullRequest != null ? pullRequest.toString() : branch.toString();
	}
}
