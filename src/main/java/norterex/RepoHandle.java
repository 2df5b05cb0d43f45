package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A repository the window shows, by its root directory. */
public interface RepoHandle {
  @NotNull Path getPath();
}
