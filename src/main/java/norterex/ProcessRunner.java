package norterex;

import java.io.IOException;

/**
 * Starts the processes of Git commands.
 */
public interface ProcessRunner {
  /**
   * Starts the builder unchanged. Another runner can take its place.
   */
  ProcessRunner DEFAULT = ProcessBuilder::start;

  Process start(ProcessBuilder builder) throws IOException;
}
