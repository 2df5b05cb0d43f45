package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What the steps of an operation collect: the sink of their commands and the warnings to show at the end. */
public final class OperationResults {
  private final CachingIndexer indexer;
  private final List<String> warnings = new ArrayList<>();

  public OperationResults(@NotNull CachingIndexer indexer) {
    this.indexer = indexer;
  }

  public @NotNull CachingIndexer getIndexer() {
    return indexer;
  }

  /**
   * Synchronized, so warnings added from several threads keep the list intact; each warning is
   * also logged as an error when there is an output.
   */
  synchronized void addWarning(@NotNull String warning) {
    warnings.add(warning);
    final CommandOutputHandler output = indexer.getOutput();
    if (output != null) {
      output.logError(warning);
    }
  }
}
