/*
 * Commit job: it asks for a commit message and runs git commit -m with it, so only staged changes
 * are committed.
 */
package norterex;

import com.miratra.norterex.b;
import org.jetbrains.annotations.NotNull;

/** Commits the staged changes with a message asked for. */
public class ber extends CommandJob {
  public ber(@NotNull b dialogs, @NotNull aSq repo, @NotNull aSp selection, @NotNull Setting<Boolean> ignoreWhitespace, @NotNull Oo kept, @NotNull Oo message, @NotNull amH settings) {
    // There is no confirmation question; the answer to the prompt fills {name}, the -m message.
    super(repo, selection, "Commit", CommandJob.Needs.REPOSITORY, null, "Commit message:", new String[] {"commit", "-m", "{name}"});
  }
}
