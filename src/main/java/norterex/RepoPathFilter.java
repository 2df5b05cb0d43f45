package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Matches items by their repository path: a filter text with a slash matches the whole path, one
 * without matches the file name.
 */
abstract class RepoPathFilter {
  private final FilterOptions filterOptions;
  private final boolean caseSensitive;

  protected RepoPathFilter(@NotNull FilterOptions filterOptions, boolean caseSensitive) {
    this.filterOptions = filterOptions;
    this.caseSensitive = caseSensitive;
  }

  @Nullable
  protected abstract RepoPath toRepoPath(Object item);

  @NotNull
  Predicate<Object> createPredicate(@NotNull String filterText) {
    // The pattern is built once per filter text, not once per item; case sensitivity is fixed when
    // the filter is constructed.
    final Predicate<String> pattern = filterOptions.getPatternFactory().getPatternProvider(caseSensitive).createPattern(filterText);
    // Any slash switches to whole-path matching: "src/Foo" is tested against the path string,
    // "Foo" only against the name.
    final boolean wholePath = filterText.indexOf('/') >= 0;
    return item -> {
      final RepoPath path = toRepoPath(item);
      // Items without a repository path never match.
      if (path == null) {
        return false;
      }
      return pattern.test(wholePath ? path.getPathString() : path.getName());
    };
  }
}
