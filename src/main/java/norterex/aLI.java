/*
 * After confirmation, runs git reset --hard @{upstream}. This moves the checked-out branch and its
 * files to the branch's configured upstream.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Resets the current branch hard to its upstream. */
final class aLI extends RepoAction {
  private final com.miratra.norterex.c app;
  @NotNull private final GraphModel graphModel;

  aLI(StatusModel parent, com.miratra.norterex.c app, GraphModel graphModel) {
    super(parent, "Reset to Upstream");
    this.app = app;
    this.graphModel = graphModel;
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    return confirm("Reset " + s.getRef() + " hard to its upstream? All local commits and changes of it are lost.");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // The ref only decides whether a command exists. @{upstream} resolves against the current
    // branch, not against the selected ref.
    return s.getRef() != null ? git("reset", "--hard", "@{upstream}") : null;
  }
}
