package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** The pushes of a push command; pushOption (if given) is handed to the server's hooks. */
final class PushEntries {
  /**
   * Kept in the order added.
   */
  final List<PushEntry> entries = new ArrayList<>();
  final @Nullable String pushOption;

  PushEntries(@Nullable String pushOption) {
    this.pushOption = pushOption;
  }

  void add(PushEntry entry) {
    entries.add(entry);
  }
}
