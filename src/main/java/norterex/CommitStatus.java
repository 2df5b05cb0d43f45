package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This contains the status for a specific commit, branch or pull request.
 */
public interface CommitStatus
{
	@NotNull String getContext();

	@NotNull String getName();

	/**
	 * The ref whose checks these are; its current commit may have moved on since the check.
	 */
	@NotNull RefName getRef();

	/**
	 * The commit the check was made for; it may differ from the current commit of {@link #getRef}.
	 */
	@Nullable IdSource getCommitId();

	/**
	 * ATTENTION: This is the <b>raw</b> state of the check, not considering whether or not the commit is up to date
	 * with the current HEAD commit of the ref under test!
	 */
	@NotNull CheckState getState();

	/**
	 * Null when the check carries no time.
	 */
	@Nullable Date getTimestamp();

	@NotNull String getDescription();
}
