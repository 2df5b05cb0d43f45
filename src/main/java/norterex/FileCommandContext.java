package norterex;

import org.jetbrains.annotations.NotNull;

/** The selection of a file view: selected files, directories and changes. */
public interface FileCommandContext extends CommandContext {
  /**
   * The three selections are separate, and a command reads the one it acts on.
   */
  @NotNull FileSelection getFileSelection();

  @NotNull DirectorySelection getDirectorySelection();

  @NotNull ChangeSelection getChangeSelection();
}
