/*
 * Matches pull requests in which the given user is author, assignee or reviewer, and appends the
 * matching " involves:login" qualifier to the search string.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class InvolvesRefFilter implements NodeFilter {

	final Reviewer ref;


	InvolvesRefFilter(Reviewer ref) {
		this.ref = ref;
	}


	@Override
	public boolean matches(@NotNull PullRequestNode node) {
		return Objects.equals(ref, node.getAuthor()) ||
				node.getAssignees().contains(ref) ||
				node.getReviewers().contains(ref);
	}

	@Override
	public void appendQueryString(@NotNull StringBuilder sb) {
		sb.append(" involves:").append(ref.getLogin());
	}
}
