/*
 * Opens a Git config file in an external editor, creating the file empty first if it does not
 * exist; the job can always run. The global file is .gitconfig in the user's home, and the
 * repository one is config in the store's common directory.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.jetbrains.annotations.NotNull;

/** Opens the repository's Git configuration, or the user's global one, in the system's editor. */
public class ConfigEditJob extends boZ {
  private final boolean global;
  @NotNull private final ExternalTools tools;

  public ConfigEditJob(@NotNull aSq repo, @NotNull aSp selection, boolean global, @NotNull ExternalTools tools) {
    super(repo, selection);
    this.global = global;
    this.tools = tools;
    setTitle(global ? "Edit Global Configuration" : "Edit Repository Configuration");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return true;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final Path file = global ? Paths.get(System.getProperty("user.home"), ".gitconfig") : repository.getStore().getCommonDir().resolve("config");
    try {
      // The file is created first so the editor gets an existing path.
      if (!Files.exists(file)) {
        Files.createFile(file);
      }
    }
    catch (IOException e) {
      // String.valueOf shows "null" when the exception has no message.
      context.showError("Edit Configuration", String.valueOf(e.getMessage()));
      return;
    }
    // When no editor starts, the error names the file path.
    if (!tools.open(file)) {
      context.showError("Edit Configuration", "No editor could be started for " + file + ".");
    }
  }
}
