package norterex;

import org.jetbrains.annotations.NotNull;

/** The text a running task shows in the progress area. */
public final class ProgressLabel {
  private final String text;

  public ProgressLabel(@NotNull String text) {
    this.text = text;
  }

  public @NotNull String getText() {
    return text;
  }

  @Override
  public String toString() {
    // Gives the plain text, so a label can be concatenated directly.
    return text;
  }
}
