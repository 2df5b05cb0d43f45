/*
 * Contributes search qualifiers to a pull request query string. ofBaseAndHead requires branch refs
 * and appends, for example, " base:main head:feature", leaving out base when it is null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CompareQuery {
	public static CompareQuery ofBaseAndHead(@Nullable RefName base, @NotNull RefName head) {
		if (base != null) Preconditions.check(base.isBranch());
		Preconditions.check(head.isBranch());

		return sb -> {
			if (base != null) {
				sb.append(" base:").append(base.getName());
			}
			sb.append(" head:").append(head.getName());
		};
	}


	void appendQueryString(@NotNull StringBuilder sb);
}
