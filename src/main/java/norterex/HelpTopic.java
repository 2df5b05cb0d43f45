package norterex;

import org.jetbrains.annotations.NotNull;

/** The title a scheduled command is shown and reported under. */
public final class HelpTopic {
  @NotNull private final String title;

  public HelpTopic(@NotNull String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    // The title itself, so a topic can stand wherever text is expected.
    return title;
  }
}
