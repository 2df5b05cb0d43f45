package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes an opened repository read the refs and config that Git commands changed. */
public final class StateUpdater {
  private StateUpdater() {
  }

  public static void update(@NotNull ConfigReader session) {
    // Call after Git commands have run, so cached refs and config are read again.
    session.getRepository().refresh();
  }
}
