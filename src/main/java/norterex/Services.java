/*
 * Keeps one process-wide instance that maps each RepoToken to an ObjectStore and a Resolver. Each
 * is created from the token on the first request and returned on every later one. Both lookups
 * lock the instance, so two threads asking for the same token get the same object.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Per-repository services shared by all windows of the process. */
public final class Services {
  private static final Services INSTANCE = new Services();

  private final Map<RepoToken, ObjectStore> objectStores = new HashMap<>();
  private final Map<RepoToken, Resolver> resolvers = new HashMap<>();

  public static @NotNull Services get() {
    return INSTANCE;
  }

  public synchronized @NotNull ObjectStore objectStore(@NotNull RepoToken token) {
    return objectStores.computeIfAbsent(token, ObjectStore::new);
  }

  public synchronized @NotNull Resolver resolver(@NotNull RepoToken token) {
    return resolvers.computeIfAbsent(token, Resolver::new);
  }
}
