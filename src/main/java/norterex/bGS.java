package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows what the repository is at: its last commit with the refs on it. */
public class bGS extends OutputJob {
  public bGS(@NotNull bEB window, @NotNull aSq repo, @NotNull aSp selection, @NotNull Setting<Boolean> setting) {
    // -1 limits the output to the last commit; %D lists the refs on it and %H gives the full hash.
    super(repo, selection, "Repository Info", false, "log", "-1", "--decorate", "--format=Last commit: %H%nRefs: %D%nAuthor: %an <%ae>%nDate: %ad%n%n%s");
  }
}
