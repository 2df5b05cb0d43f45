package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How actions reach the windows of the application: open a repository, the list of repositories. */
public final class WindowAccess {
  @Nullable private volatile WindowController windows;

  /** The window core hands the controller in once it exists. */
  public void setWindows(@NotNull WindowController windows) {
    this.windows = windows;
  }

  @NotNull
  private WindowController windows() {
    // The volatile field is read once, so the null check and the return see the same controller.
    final WindowController controller = windows;
    if (controller == null) {
      throw new IllegalStateException("the window controller is not set up yet");
    }
    return controller;
  }

  /** Opens the repository in the main window. */
  public void open(@NotNull Path repository) {
    // false opens the working tree view, not the log.
    windows().openMainWindow(repository.toString(), false);
  }

  /** Where new repositories (clones) go by default. */
  @NotNull
  public DefaultLocations a_5() {
    return locations;
  }

  private final DefaultLocations locations = new DefaultLocations();

  /** The local repositories list, reached when it is used. */
  @NotNull
  public Repos a() {
    return repos;
  }

  private final Repos repos = new Repos();

  /** The repositories of the local repositories list (repositories.yml). */
  public final class Repos {
    @NotNull
    public java.util.List<Path> getAll() {
      // Each call looks up the controller again, so it fails the same way before setWindows.
      return windows().getRepositories().getAll();
    }

    public boolean add(@NotNull Path repository) {
      return windows().getRepositories().add(repository);
    }

    public boolean remove(@NotNull Path repository) {
      return windows().getRepositories().remove(repository);
    }
  }
}
