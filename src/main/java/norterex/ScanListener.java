package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Told about the Git repositories that the startup scan found.
public interface ScanListener {
  /**
   * Receives all repositories the scan found in one list.
   */
  void repositoriesFound(@NotNull List<Path> repositories);
}
