package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Something that shows a repository; it knows the repository's working tree.
 */
public interface ViewHost {
  @Nullable Path getWorkTree();
}
