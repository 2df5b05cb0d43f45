/*
 * An immutable pair of a path and its scan state, equal to another pair only when both parts
 * match.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class NodeStateEntry {
  private final RepoPath path;
  private final NodeState state;

  public NodeStateEntry(@NotNull RepoPath path, @NotNull NodeState state) {
    this.path = path;
    this.state = state;
  }

  public @NotNull RepoPath getPath() {
    return path;
  }

  public @NotNull NodeState getState() {
    return state;
  }

  @Override
  public boolean equals(Object o) {
    // State is compared by identity, which is enough for enum constants.
    return o instanceof NodeStateEntry && ((NodeStateEntry) o).path.equals(path) && ((NodeStateEntry) o).state == state;
  }

  @Override
  public int hashCode() {
    return Objects.hash(path, state);
  }

  @Override
  public String toString() {
    // Prints the path followed by the state in angle brackets.
    return path + "<" + state + ">";
  }
}
