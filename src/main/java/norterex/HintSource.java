package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The hints (short how-tos) the help shows when no help URL is configured. */
public final class HintSource {
  private final List<String> hints = new ArrayList<>();

  public void add(@NotNull String hint) {
    hints.add(hint);
  }

  public @NotNull List<String> getHints() {
    // A read-only view: later adds show through it, but callers can't change the list.
    return Collections.unmodifiableList(hints);
  }
}
