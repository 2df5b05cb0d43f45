package norterex;

import org.jetbrains.annotations.NotNull;

/** The sink of the commands of an operation with several steps; each step's Git commands write to its session. */
public final class CachingIndexer extends ProgressMonitorSink {
  public CachingIndexer(@NotNull ConsoleSession session) {
    super(session);
  }
}
