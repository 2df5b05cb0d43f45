package norterex;

import org.jetbrains.annotations.Nullable;

/** A painted piece of a row's labels: its x range and what it shows (e.g. a RefLabel). */
final class LabelChunk {
  /**
   * Half-open range: left is covered, right is the first x outside, as getChunksAt tests.
   */
  final int left;
  final int right;
  @Nullable
  private final Object data;

  LabelChunk(int left, int right, @Nullable Object data) {
    this.left = left;
    this.right = right;
    this.data = data;
  }

  @Nullable
  Object getData() {
    return data;
  }
}
