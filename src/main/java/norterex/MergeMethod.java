/*
 * Merge strategies, each carrying the uppercase constant that getValue exposes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public enum MergeMethod {
	merge("MERGE"),
	squash("SQUASH"),
	rebase("REBASE");

	private final String value;

	MergeMethod(@NotNull String value) {
		this.value = value;
	}

	@NotNull
	public String getValue() {
		String s = this.value;
		return s;
	}
}
