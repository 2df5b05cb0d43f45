package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The columns a TableView shows; a column on its own is the model of a one-column table. */
public class TableModel {
  // null for a column, which is its own model
  private final List<AbstractColumn<?>> columns;
  private final ContentProvider provider;

  /**
   * For columns: columns stays null, so getColumns gives the column itself.
   */
  protected TableModel() {
    this.columns = null;
    this.provider = null;
  }

  // the columns of a graph table, which show what the provider gives of each row
  TableModel(@NotNull List<? extends AbstractColumn<?>> columns, @NotNull ContentProvider provider) {
    // A copy, so later changes to the list do not reach the model; null columns throw.
    this.columns = List.copyOf(columns);
    this.provider = provider;
  }

  @NotNull
  List<AbstractColumn<?>> getColumns() {
    return columns != null ? columns : List.of((AbstractColumn<?>)this);
  }
}
