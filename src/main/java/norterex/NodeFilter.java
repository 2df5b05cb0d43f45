/*
 * A query qualifier that can also test a pull request locally; involvingRef builds the
 * user-involvement filter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeFilter extends CompareQuery {
	public static NodeFilter involvingRef(@NotNull Reviewer ref) {
		return new InvolvesRefFilter(ref);
	}

	public boolean matches(@NotNull PullRequestNode node);
}
