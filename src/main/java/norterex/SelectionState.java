package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A snapshot of what is selected: the repositories of the selected rows, or one repository and its group. */
public final class SelectionState {
  @NotNull final Set repositories;
  @Nullable final RepoRef repository;
  @Nullable final String group;
  // the refs of the selected repository, for a job that needs them
  @Nullable ObjectLookup refs;

  public SelectionState(@NotNull Set repositories) {
    // Copied in the caller's iteration order, so later changes to the caller's set don't show.
    this.repositories = Collections.unmodifiableSet(new LinkedHashSet(repositories));
    this.repository = null;
    this.group = null;
  }

  public SelectionState(@Nullable RepoRef repository, @Nullable String group) {
    // With one repository the set holds just it; with null the set is empty.
    this.repositories = repository != null ? Collections.singleton(repository) : Collections.emptySet();
    this.repository = repository;
    this.group = group;
  }

  @Override
  public String toString() {
    // Gives "repo in group", "repo", or the set's list.
    return repository != null ? repository + (group != null ? " in " + group : "") : String.valueOf(repositories);
  }
}
