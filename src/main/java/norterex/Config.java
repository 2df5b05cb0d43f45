package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository's Git configuration as the model reads it; changes stay in memory.
 */
public class Config extends GitConfig {
  public Config(@NotNull org.eclipse.jgit.lib.Config config) {
    // This wraps the given JGit config. Nothing is read or written here.
    super(config);
  }
}
