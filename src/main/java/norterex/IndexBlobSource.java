/*
 * A ContentReader over one blob of the checker's repository, reading it through
 * Repository2.readBlob on each call.
 */
package norterex;

import java.io.IOException;

/**
 * The content of a blob in the repository of a modification checker.
 */
final class IndexBlobSource implements ContentReader {
  private final ModificationChecker checker;
  private final IdSource blobId;

  IndexBlobSource(ModificationChecker checker, IdSource blobId) {
    this.checker = checker;
    this.blobId = blobId;
  }

  @Override
  public long getLength() throws GitException {
    // The length is found by streaming the whole blob and counting bytes in 8 KB chunks, so it
    // costs a full read.
    return Repository2.readBlob(checker.repository, blobId, stream -> {
      long count = 0;
      final byte[] buffer = new byte[8192];
      for (int n = stream.read(buffer); n >= 0; n = stream.read(buffer)) {
        count += n;
      }
      return count;
    });
  }

  @Override
  public <T> T read(StreamAction<T> action) throws GitException {
    return Repository2.readBlob(checker.repository, blobId, action);
  }
}
