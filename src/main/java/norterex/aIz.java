/*
 * Two factories act on the selection's repository root: one hands its path to a copy action, and
 * the other asks app.a_30() to open a terminal there. A reported failure to open the terminal
 * shows an error.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repository's root: copy its path (a), open a terminal in it (b). */
public final class aIz {
  private aIz() {
  }

  @NotNull
  public static Trigger a(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new CopyAction(model, "Copy Repository Path", s -> s.getRepoDir().toString());
  }

  @NotNull
  public static Trigger b(@NotNull StatusModel model, @NotNull com.miratra.norterex.c app) {
    return new RepoAction(model, "Open Terminal") {
      @Override
      @Nullable
      List<String> arguments(@NotNull aJm s) {
        // An empty command for every selection, since perform does the work instead of git.
        return List.of();
      }

      @Override
      protected void perform() {
        final aJm s = selection();
        if (s != null && !app.a_30().openTerminal(s.getRepoDir())) {
          ActionDialogs.showError(shell(), text, "No terminal could be started in " + s.getRepoDir() + ".");
        }
      }
    };
  }
}
