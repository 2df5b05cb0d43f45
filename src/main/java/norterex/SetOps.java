package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Set arithmetic. */
public final class SetOps {
  private SetOps() {
  }

  // the elements of a that are not in b
  @NotNull
  public static Set difference(@NotNull Set a, @NotNull Set b) {
    // Keeps a's order; neither argument is changed.
    final Set result = new LinkedHashSet(a);
    result.removeAll(b);
    return result;
  }
}
