package norterex;

import org.jetbrains.annotations.NotNull;

/** A cell label of a column: fixed text, emphasized (bold) or not. */
final class ColumnLabel implements CellLabel {
  private final String text;
  private final boolean emphasized;

  /**
   * Text and emphasis never change after construction, so one label can serve every cell of the
   * column.
   */
  ColumnLabel(@NotNull String text, boolean emphasized) {
    this.text = text;
    this.emphasized = emphasized;
  }

  @NotNull
  @Override
  public String getText() {
    return text;
  }

  @Override
  public boolean isEmphasized() {
    return emphasized;
  }
}
