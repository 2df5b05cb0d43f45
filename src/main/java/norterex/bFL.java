package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Opens configuration files in the program the system uses for them. */
public final class bFL {
  @NotNull private final ExternalTools tools;

  public bFL(@NotNull ExternalTools tools) {
    this.tools = tools;
  }

  public boolean open(@NotNull Path file) {
    // The result of tools.open passes through unchanged.
    return tools.open(file);
  }
}
