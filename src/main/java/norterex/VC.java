package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** The notifications of this run, newest last, that the notifications item shows. */
public final class VC {
  private final List<String> messages = new ArrayList<>();

  public synchronized void add(@NotNull String message) {
    messages.add(message);
  }

  public synchronized void clear() {
    messages.clear();
  }

  @NotNull
  public synchronized List<String> getMessages() {
    // A copy, so callers can iterate while others add or clear.
    return new ArrayList<>(messages);
  }
}
