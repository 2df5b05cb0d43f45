package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the index entries (mode, id, stage) of the selected files. */
public class aXc extends OutputJob {
  public aXc(@NotNull aSq repo, @NotNull aSp selection) {
    // -s prints mode, object id, stage and path. Stages 1 to 3 appear only for conflicting files.
    super(repo, selection, "Index Entries", true, "ls-files", "-s", "--", "{paths}");
  }
}
