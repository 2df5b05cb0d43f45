/*
 * Adapts a JenkinsBuildInfo into a CommitStatus by reading the wrapped info each time a getter is
 * called. The state is translated by JenkinsStatusSource.toStatus, and @NotNull getters throw
 * IllegalStateException when the info yields null.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commit status backed by a build fetched from a Jenkins server.
 */
class JenkinsBuildStatus implements CommitStatus {

	final JenkinsBuildInfo status;
	final JenkinsStatusSource owner;

	JenkinsBuildStatus (final JenkinsStatusSource owner, final JenkinsBuildInfo status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	@NotNull
	public String getContext () {
		final String context = this.status.getContext();
		if (context == null) {
			throwNullError(0);
		}
		return context;
	}

	@Override
	@NotNull
	public String getName () {
		final String name = String.valueOf(this.status.getName());
		if (name == null) {
			throwNullError(1);
		}
		return name;
	}

	@Override
	@NotNull
	public RefName getRef () {
		final RefName ref = this.status.getRef();
		if (ref == null) {
			throwNullError(2);
		}
		return ref;
	}

	@Override
	@Nullable
	public IdSource getCommitId () {
		return this.status.getCommitId();
	}

	@Override
	@NotNull
	public CheckState getState () {
		// toStatus throws UncheckedException for a Jenkins state outside the four it knows, so
		// this getter can fail for reasons other than null.
		final CheckState state = JenkinsStatusSource.toStatus(this.status.getState());
		if (state == null) {
			throwNullError(3);
		}
		return state;
	}

	@Override
	@Nullable
	public Date getTimestamp () {
		return this.status.getTimestamp();
	}

	@Override
	@NotNull
	public String getDescription () {
		final String result = this.status.getDescription();
		if (result == null) {
			throwNullError(4);
		}
		return result;
	}

	/**
	 * The index is ignored; every failed check produces the same return-value message.
	 */
	private static void throwNullError (final int n) {
		throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
	}
}
