package norterex;

import java.nio.file.Path;

/**
 * State shared by the callbacks of one working tree walk.
 */
final class TraversalState {
  final ScanContext scanContext;
  /**
   * These start as false and null; the walk's callbacks fill them.
   */
  boolean sawRoot;
  Path rootPath;
  FileInfo rootInfo;

  TraversalState(AttributeState attributes, ScanContext scanContext) {
    this.scanContext = scanContext;
  }
}
