package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Access to the refs of a repository.
 */
public interface ObjectLookup {
  // full ref names like "refs/heads/main" or "refs/remotes/origin/main"
  @NotNull Collection<String> getRefNames();
}
