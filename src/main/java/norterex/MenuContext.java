package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** What a menu acts on: the selected repositories and the selected nodes of the repositories list. */
public final class MenuContext {
  @NotNull private final Set repos;
  @NotNull private final Set nodes;

  public MenuContext(@NotNull Set repos, @NotNull Set nodes) {
    // Copied: later changes to the caller's set don't show, order is kept, and the getters' sets
    // can't be changed.
    this.repos = Collections.unmodifiableSet(new LinkedHashSet(repos));
    this.nodes = Collections.unmodifiableSet(new LinkedHashSet(nodes));
  }

  @NotNull
  public Set getRepos() {
    return repos;
  }

  @NotNull
  public Set getNodes() {
    return nodes;
  }
}
