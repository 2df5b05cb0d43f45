package norterex;

import org.jetbrains.annotations.NotNull;

/** One scalar field selected in a query; readers look its value up by this object. */
public final class Field {
  @NotNull
  final String name;

  /**
   * Field does not override equals or hashCode, so each instance is its own lookup key, even when
   * names are equal.
   */
  public Field(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }
}
