/*
 * Single check: whether the blob named by an IdSource is a valid LFS pointer.
 */
package norterex;

public interface LfsPointerValidator {
  boolean isValidLfsPointer(IdSource blobId);
}
