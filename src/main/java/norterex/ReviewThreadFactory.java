package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a review thread; the location may be null.
 */
interface ReviewThreadFactory {

	ReviewThread create(@NotNull RepositoryId repo, @Nullable RepoLocation parent, @NotNull RefName commit, @NotNull RefName diffContext, @NotNull IdSource source);
}
