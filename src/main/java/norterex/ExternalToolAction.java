package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens a terminal (setting `terminal`) in the repository of the window, else in the program's working directory. */
class ExternalToolAction extends Trigger {
  private final ExternalTools tools;
  /**
   * Volatile because the window sets the field and perform reads it. It starts at the JVM's
   * working directory.
   */
  private volatile @Nullable Path directory = Paths.get(System.getProperty("user.dir"));

  ExternalToolAction(@NotNull ExternalTools tools) {
    this.tools = tools;
    setText("Open Terminal");
  }

  // the repository the terminal opens in (the window sets it), null: none (disabled)
  void setDirectory(@Nullable Path directory) {
    this.directory = directory;
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && directory != null;
  }

  @Override
  protected void perform() {
    // Read once, so a concurrent setDirectory(null) cannot change the value between the check and
    // its use.
    final Path dir = directory;
    // With no directory, nothing happens. A false result from openTerminal shows the error.
    if (dir != null && !tools.openTerminal(dir)) {
      final Shell shell = SwtUtil.getWindowManager().getActiveWindow().getShell();
      if (shell != null) {
        ActionDialogs.showError(shell, "Open Terminal", "No terminal is configured (setting terminal).");
      }
    }
  }
}
