/*
 * Gathers the closeable resources of one scan pass through register and closes them in
 * registration order when the pass ends. A failure to close one is logged as a warning and does
 * not stop the others.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Resources of one scan pass, closed when the pass ends.
 */
final class ScanContext implements AutoCloseable {
  private final List<AutoCloseable> resources = new ArrayList<>();

  ScanContext(Path repoRoot, GitConfig config, ModelSettings lfsConfig, boolean lfsSmudge, ChangeTracker tracker) {
  }

  <T extends AutoCloseable> T register(T resource) {
    resources.add(resource);
    // Returns its argument, so a resource can be registered where it is created.
    return resource;
  }

  @Override
  public void close() {
    for (AutoCloseable resource : resources) {
      try {
        resource.close();
      } catch (Exception e) {
        GitStatusScanner.LOG.warn("closing " + resource + ": " + e.getMessage());
      }
    }
    // Emptied so a second close does not close the same resources again.
    resources.clear();
  }
}
