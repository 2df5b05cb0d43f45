package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a review thread; parent may be null.
 */
interface ReviewThreadFactory {

	ReviewThread create(@NotNull RepositoryId repo, @Nullable ReviewComment parent, @NotNull RefName commit, @NotNull RefName diffContext, @NotNull IdSource source);
}
