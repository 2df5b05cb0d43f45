/*
 * Merges the current branch's upstream into it without opening an editor.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges the upstream of the current branch into it. */
final class aMa extends RepoAction {
  private final com.miratra.norterex.c app;

  aMa(StatusModel parent, com.miratra.norterex.c app) {
    super(parent, "Merge Upstream");
    this.app = app;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // The selected ref only gates the action; @{upstream} refers to the checked-out branch.
    return s.getRef() != null ? git("merge", "--no-edit", "@{upstream}") : null;
  }
}
