/*
 * Builds a read-only list of remotes from the config's remote subsections. Each remote pairs a
 * subsection name with that subsection's url key.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The remotes configured in a repository, in the order of the config. */
public final class Remotes {
  private final List<Remote> remotes;

  private Remotes(@NotNull List<Remote> remotes) {
    // The wrapped view rejects changes, so callers of getRemotes can read the list but cannot add
    // or remove remotes.
    this.remotes = Collections.unmodifiableList(remotes);
  }

  public static @NotNull Remotes load(@NotNull ConfigReader repository, @NotNull GitConfig config) {
    final List<Remote> remotes = new ArrayList<>();
    for (String name : config.getSubsections("remote")) {
      // The list follows the order getSubsections returns, one Remote per subsection name.
      remotes.add(new Remote(name, config.getString("remote", name, "url")));
    }
    return new Remotes(remotes);
  }

  public @NotNull List<Remote> getRemotes() {
    return remotes;
  }
}
