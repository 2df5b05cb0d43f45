package norterex;

import org.jetbrains.annotations.NotNull;

/** The tab a log graph is shown in: its name, which keys the table's saved state. */
final class TabData {
  final String name;

  /**
   * Tabs with the same name share saved state; TabData instances themselves compare by identity.
   */
  TabData(@NotNull String name) {
    this.name = name;
  }
}
