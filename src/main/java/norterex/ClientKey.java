/*
 * Value key pairing a repository with an account key string. equals and hashCode both use exactly
 * these two fields, so two keys built from equal parts find the same cache entry.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A node cache's key: the repository and the account key. */
final class ClientKey {
  @NotNull private final RepoRef repository;
  @NotNull private final String account;

  ClientKey(@NotNull RepoRef repository, @NotNull String account) {
    this.repository = repository;
    this.account = account;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ClientKey && repository.equals(((ClientKey)o).repository) && account.equals(((ClientKey)o).account);
  }

  @Override
  public int hashCode() {
    return Objects.hash(repository, account);
  }
}
