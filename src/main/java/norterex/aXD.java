package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the history of the selected file, following renames. */
public class aXD extends OutputJob {
  public aXD(@NotNull aWr menubar, @NotNull LabelLookup pathLabels, @NotNull aSq repo, @NotNull aSp selection) {
    // --follow works for a single path only, hence {path} and not {paths}.
    super(repo, selection, "File History", true, "log", "--follow", "--format=%h %ad %an  %s", "--date=short", "--", "{path}");
  }
}
