package norterex;

import org.jetbrains.annotations.NotNull;

/** The actions that lead every bound menu: the copy actions. */
public final class StandardActions {
  private StandardActions() {
  }

  /**
   * Adds the three copy actions; call before adding other actions so they lead the menu.
   */
  public static void register(@NotNull ActionRegistration registration) {
    registration.add(ActionIds.COPY);
    registration.add(ActionIds.COPY_ID);
    registration.add(ActionIds.COPY_MESSAGE);
  }
}
