package norterex;

import org.jetbrains.annotations.NotNull;

/** The state of a ref lookup for the debug item: the current branch and the refs. */
public final class DebugInfo {
  private final ObjectLookup lookup;

  public DebugInfo(@NotNull ObjectLookup lookup) {
    this.lookup = lookup;
  }

  public @NotNull String describe() {
    // String concatenation prints "null" when there is no current branch.
    final StringBuilder text = new StringBuilder("Current: " + lookup.getCurrent() + "\n");
    for (RefName ref : lookup.getRefNames()) {
      text.append(ref.getFullName()).append('\n');
    }
    return text.toString();
  }
}
