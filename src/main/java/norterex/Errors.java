package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The error messages a scan attached to a working-tree node. */
public final class Errors {
  public static final Errors NONE = new Errors(Collections.emptyList());

  private final List<String> messages;

  public Errors(@NotNull List<String> messages) {
    // Copied, so later changes to the caller's list don't show here.
    this.messages = Collections.unmodifiableList(new ArrayList<>(messages));
  }

  // the same object when nothing is added, so callers can compare by reference
  public static @NotNull Errors merge(@NotNull Errors a, @NotNull Errors b) {
    // E.g. merge(NONE, x) returns x itself, and merge(x, NONE) and merge(x, x) return x. Only two
    // different non-empty lists give a new object.
    if (b.messages.isEmpty() || a == b) {
      return a;
    }
    if (a.messages.isEmpty()) {
      return b;
    }
    final List<String> all = new ArrayList<>(a.messages);
    all.addAll(b.messages);
    return new Errors(all);
  }
}
