package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A status operation is bound to a specific repository.
 */
public interface StatusOperations {
    @NotNull RepoHandle getRepository();

    /**
     * Both sets hold keys that identify refs by commit; the result splits statuses into local and
     * remote multimaps.
     */
    @NotNull LicenseResult resolve(@NotNull Set<BranchKey> base, @NotNull Set<BranchKey> contributed, @NotNull NoOpListener listener) throws GitException;
}
