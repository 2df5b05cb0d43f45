package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the changes: of the selected commit, else of the selected (or all) files in the working tree. */
public class aWQ extends aRL {
  public aWQ(@NotNull bEY context, @NotNull aWr menubar, @NotNull aSq repo, @NotNull aSp selection) {
    // ChangesJob chooses between commit and working-tree changes from the selection when it runs.
    super(new ChangesJob(repo, selection), context);
  }
}
