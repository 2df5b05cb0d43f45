/*
 * Opens a terminal in the folder that holds the single selected file.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens a terminal in the folder of the selected file. */
final class aKo extends RepoAction {
  private final com.miratra.norterex.c app;

  aKo(com.miratra.norterex.c app, StatusModel parent) {
    super(parent, "Open Terminal Here");
    this.app = app;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return s.getPaths().size() == 1 ? List.of(s.getPaths().get(0)) : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    if (s == null || s.getPaths().size() != 1) {
      return;
    }
    // The path is relative to the repository, so it is resolved first; for src/a/B.java the
    // terminal opens in <repo>/src/a.
    final java.nio.file.Path file = s.getRepoDir().resolve(s.getPaths().get(0));
    app.a_30().openTerminal(file.getParent());
  }
}
