/*
 * Adapts a TeamCityBuildInfo into a CommitStatus by reading the wrapped info each time a getter is
 * called. The state is translated by TeamCityStatusSource.toStatus, and @NotNull getters throw
 * IllegalStateException when the info yields null.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commit status backed by a build fetched from a TeamCity server.
 */
class TeamCityBuildStatus implements CommitStatus {

    final TeamCityBuildInfo status;
    /**
     * The source that created this status. The getters shown here do not read it.
     */
    final TeamCityStatusSource owner;

    TeamCityBuildStatus (final TeamCityStatusSource owner, final TeamCityBuildInfo status) {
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
        final String name = this.status.getName();
        if (name == null) {
            throwNullError(1);
        }
        return name;
    }

    @Override
    @NotNull
    public RefName getRef () {
        // TeamCityStatusSource keys each status by this value, so a build without a ref makes that
        // resolve call fail with IllegalStateException.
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
        // toStatus maps any non-null state it does not know to CheckState.other, so for a non-null
        // state this always returns a value.
        final CheckState state = TeamCityStatusSource.toStatus(this.status.getState());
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
    private static void throwNullError(final int n) {
        throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
}
