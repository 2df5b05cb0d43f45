package norterex;

import org.jetbrains.annotations.NotNull;

/** Compares the two selected commits. */
public class bdT extends CompareJob {
  public bdT(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection, CompareJob.Mode.TWO_COMMITS, false);
  }
}
