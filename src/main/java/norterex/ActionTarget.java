package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The repository an operation works on, by its location. */
public interface ActionTarget extends CommandContext {
  // the working tree (or the git directory of a bare repository)
  @NotNull Path getLocation();
}
