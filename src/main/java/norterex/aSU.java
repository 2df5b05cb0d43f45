package norterex;

import org.jetbrains.annotations.NotNull;

/** Switches assume-unchanged of the selected files. */
public class aSU extends IndexFlagJob {
  public aSU(@NotNull aSq repo, @NotNull aSp selection) {
    // The selection is passed by reference, so the files switched are those selected when the item
    // runs.
    super(repo, selection, false);
  }
}
