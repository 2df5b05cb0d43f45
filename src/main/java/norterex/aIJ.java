/*
 * Two factories make an action that opens a config file through the given editor. They differ only
 * in how the file is found from the selection, and a failed open shows an error dialog.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens the Git configuration in an editor: of the repository (a) or the user's global one (b). */
public final class aIJ {
  private aIJ() {
  }

  @NotNull
  public static Trigger a(@NotNull StatusModel model, @NotNull bFL editor, @NotNull awh globalConfig) {
    // When the selection's repository object is known, the config under its store's common
    // directory is used; otherwise .git/config under the repository root is assumed.
    return new EditConfig(model, "Edit Repository Config", editor, s -> s.a_2().getRepo() != null
      ? s.a_2().getRepo().getStore().getCommonDir().resolve("config") : s.getRepoDir().resolve(".git").resolve("config"));
  }

  @NotNull
  public static Trigger b(@NotNull StatusModel model, @NotNull bFL editor, @NotNull awh globalConfig) {
    return new EditConfig(model, "Edit Global Config", editor, s -> globalConfig.a());
  }

  private static final class EditConfig extends RepoAction {
    @NotNull private final bFL editor;
    @NotNull private final java.util.function.Function<aJm, Path> file;

    EditConfig(@NotNull StatusModel model, @NotNull String text, @NotNull bFL editor, @NotNull java.util.function.Function<aJm, Path> file) {
      super(model, text);
      this.editor = editor;
      this.file = file;
    }

    @Override
    @Nullable
    List<String> arguments(@NotNull aJm s) {
      // An empty command, never null, for any selection; the work is done in perform.
      return List.of();
    }

    @Override
    protected void perform() {
      final aJm s = selection();
      if (s != null && !editor.open(file.apply(s))) {
        ActionDialogs.showError(shell(), text, "No program is set up to open " + file.apply(s) + ".");
      }
    }
  }
}
