package norterex;

import org.jetbrains.annotations.NotNull;

/** The short label a cell shows before its text (e.g. a file's state), emphasized or not. */
interface CellLabel {
  @NotNull
  String getText();

  /**
   * Whether the label is drawn emphasized rather than plain.
   */
  boolean isEmphasized();
}
