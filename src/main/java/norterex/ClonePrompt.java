package norterex;

import org.jetbrains.annotations.NotNull;

/** A question of a running clone to the user, shown on the progress page. */
public final class ClonePrompt {
  /**
   * Fixed when made and shown as given.
   */
  @NotNull private final String text;

  public ClonePrompt(@NotNull String text) {
    this.text = text;
  }

  @NotNull
  public String getText() {
    return text;
  }
}
