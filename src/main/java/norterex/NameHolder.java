package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one repository path that never changes after construction.
 */
public class NameHolder {

	private final RepoPath name;

	public NameHolder(@NotNull RepoPath name) {
		this.name = name;
	}

	@NotNull
	public RepoPath getName() {
		return this.name;
	}
}
