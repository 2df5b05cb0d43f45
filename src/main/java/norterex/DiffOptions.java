package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The white-space options of the diffs the actions show, switched from the menu. */
public final class DiffOptions {
  /**
   * Keeps insertion order, so flags come out in the order they were switched on; a repeated flag
   * is held once.
   */
  private final Set<String> flags = new LinkedHashSet<>();

  /** The options as git diff flags. */
  @NotNull
  public synchronized List<String> a() {
    // Returns a copy, so callers can neither change the set nor see later changes.
    return new ArrayList<>(flags);
  }

  synchronized boolean isSet(@NotNull String flag) {
    return flags.contains(flag);
  }

  synchronized void set(@NotNull String flag, boolean value) {
    if (value) {
      flags.add(flag);
    }
    else {
      flags.remove(flag);
    }
  }
}
