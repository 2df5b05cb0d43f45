package norterex;

import org.jetbrains.annotations.NotNull;

/** The id of a menu action: the key under which an action set holds its trigger and a label map its text. */
public final class Qq implements ActionKey {
  /**
   * equals is not overridden: two ids with the same name are different map keys.
   */
  @NotNull private final String name;

  public Qq(@NotNull String name) {
    this.name = name;
  }

  @Override
  @NotNull
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
