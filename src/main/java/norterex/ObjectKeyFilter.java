package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A path filter over objects that each give a repository path as their key. */
abstract class ObjectKeyFilter extends RepoPathFilter {
  /**
   * The patterns come from patternFactory through FilterOptions.
   */
  protected ObjectKeyFilter(@NotNull PatternFactory patternFactory, boolean caseSensitive) {
    super(new FilterOptions(patternFactory), caseSensitive);
  }

  @Nullable
  protected abstract RepoPath toKey(Object object);

  /**
   * Final so that subclasses supply only toKey.
   */
  @Nullable
  @Override
  protected final RepoPath toRepoPath(Object item) {
    return toKey(item);
  }

  /**
   * Package access to createPredicate for filter text.
   */
  @NotNull
  Predicate<Object> createFilter(@NotNull String filterText) {
    return createPredicate(filterText);
  }
}
