package norterex;

import org.jetbrains.annotations.NotNull;

/** Pushes the current branch to its upstream. */
public class bcP extends CommandJob {
  public bcP(@NotNull com.miratra.norterex.b dialogs, @NotNull aSq repo, @NotNull aSp selection) {
    // No question and no prompt; plain push goes to the configured upstream.
    super(repo, selection, "Push", CommandJob.Needs.REPOSITORY, null, null, new String[] {"push"});
  }
}
