/*
 * Supplies an IndexState for a repository; DEFAULT does a fresh HEAD walk on every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface IndexStateReader {
  IndexStateReader DEFAULT = (repo) -> IndexState.walk(repo, NoOpListener.INSTANCE);

  IndexState readIndexState(@NotNull Repository2 repo);
}
