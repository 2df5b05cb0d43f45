/*
 * Singleton that lists the submodule paths a working tree's .gitmodules declares, by parsing the
 * file with JGit's Config. SubmoduleRun and SubmoduleState use an empty result to skip submodule
 * work.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

/** Reads which submodules a working tree declares in its .gitmodules. */
public final class Submodules {
  private static final Submodules INSTANCE = new Submodules();

  private Submodules() {
  }

  public static @NotNull Submodules getInstance() {
    return INSTANCE;
  }

  // the paths of the submodules of workTree, empty without .gitmodules
  public @NotNull List<String> paths(@NotNull Path workTree) throws GitException {
    final Path file = workTree.resolve(".gitmodules");
    final List<String> paths = new ArrayList<>();
    // A missing .gitmodules, or a directory with that name, yields an empty list rather than an
    // error.
    if (!Files.isRegularFile(file)) {
      return paths;
    }
    final Config config = new Config();
    try {
      config.fromText(Files.readString(file));
    } catch (IOException | ConfigInvalidException e) {
      // Read and parse failures are both wrapped in a GitException that names the file.
      throw new GitException("Can't read " + file + ": " + e.getMessage(), e);
    }
    // Each [submodule "name"] section is read; sections without a path key are skipped, and
    // repeated paths are kept.
    for (String name : config.getSubsections("submodule")) {
      final String path = config.getString("submodule", name, "path");
      if (path != null) {
        paths.add(path);
      }
    }
    return paths;
  }
}
