package norterex;

import org.jetbrains.annotations.NotNull;

/** Resets the current branch hard to its upstream, after a confirmation. */
public class aYE extends UpstreamJob {
  public aYE(@NotNull aSq repo, @NotNull aSp selection, @NotNull aYc editor, boolean confirm) {
    // The upstream is resolved from the current branch when the job runs.
    super(repo, selection, false);
  }
}
