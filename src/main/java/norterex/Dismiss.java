package norterex;

import org.jetbrains.annotations.NotNull;

/** The button that closes a notification without doing anything. */
public final class Dismiss {
  /**
   * DEFAULT and STANDARD differ only in their labels, Close and OK.
   */
  public static final Dismiss DEFAULT = new Dismiss("Close");
  public static final Dismiss STANDARD = new Dismiss("OK");

  private final String label;

  public Dismiss(@NotNull String label) {
    this.label = label;
  }

  public @NotNull String getLabel() {
    return label;
  }
}
