package norterex;

import org.jetbrains.annotations.NotNull;

/** The gaps between controls, in pixel units (times the display scale). */
public final class Spacing {
  /**
   * One shared instance: 5 units across and down, before scaling.
   */
  private static final Spacing INSTANCE = new Spacing(5, 5);

  private final int horizontal;
  private final int vertical;

  private Spacing(int horizontal, int vertical) {
    this.horizontal = horizontal;
    this.vertical = vertical;
  }

  public static @NotNull Spacing getInstance() {
    return INSTANCE;
  }

  public int getHorizontal() {
    return horizontal;
  }

  public int getVertical() {
    return vertical;
  }
}
