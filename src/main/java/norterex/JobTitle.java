package norterex;

import org.jetbrains.annotations.NotNull;

/** The name a background job is shown with. */
public final class JobTitle {
  private final String text;

  /**
   * toString returns this text unchanged, and that is how it shows.
   */
  public JobTitle(@NotNull String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return text;
  }
}
