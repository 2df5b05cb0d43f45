package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** An ordered group of action ids, e.g. the items of a toolbar. */
public final class ActionGroup {
  private final List<ActionKey> ids = new ArrayList<>();

  public void add(@NotNull ActionKey id) {
    ids.add(id);
  }

  public @NotNull List<ActionKey> getIds() {
    // A read-only view: later adds show through it.
    return Collections.unmodifiableList(ids);
  }
}
