package norterex;

import org.jetbrains.annotations.NotNull;

/** The product name as shown in titles, e.g. "NorteRex (Non-Commercial)"; it can be decorated in place. */
public final class ProductTitle {
  /**
   * The builder is mutable, so append decorates the same title, and toString gives the current
   * text each time.
   */
  private final StringBuilder text;

  public ProductTitle(@NotNull String text) {
    this.text = new StringBuilder(text);
  }

  public void append(@NotNull String suffix) {
    text.append(suffix);
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
