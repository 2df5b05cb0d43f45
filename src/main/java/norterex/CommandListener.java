package norterex;

import java.util.List;

/**
 * Told about each Git command line before it runs.
 */
public interface CommandListener {
  /**
   * Does nothing; for a runner that needs no notice of commands.
   */
  CommandListener DEFAULT = command -> {
  };

  void commandStarted(List<String> command);
}
