/*
 * Identifies a pull request by its repository and number; equality and hashing use both, so equal
 * ids work as map keys, and the text form joins them with '#'.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A pull request by its repository and number. */
public final class PullRequestId {
  @NotNull private final RepositoryId repository;
  private final long number;

  public PullRequestId(@NotNull RepositoryId repository, long number) {
    this.repository = repository;
    this.number = number;
  }

  @NotNull
  public RepositoryId getRepository() {
    return repository;
  }

  public long getNumber() {
    return number;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PullRequestId && repository.equals(((PullRequestId)o).repository) && number == ((PullRequestId)o).number;
  }

  @Override
  public int hashCode() {
    return Objects.hash(repository, number);
  }

  @Override
  public String toString() {
    // Example: number 42 gives the repository's text followed by "#42".
    return repository + "#" + number;
  }
}
