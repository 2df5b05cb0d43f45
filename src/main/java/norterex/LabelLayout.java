package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Where a row's labels were painted last, so a click can be matched to a label. */
final class LabelLayout {
  private final List<LabelChunk> chunks = new ArrayList<>();

  /**
   * Call this before repainting the row, or chunks from the last paint still match clicks.
   */
  void clear() {
    chunks.clear();
  }

  void add(@NotNull LabelChunk chunk) {
    chunks.add(chunk);
  }

  // the chunks that cover x
  @NotNull
  List<LabelChunk> getChunksAt(int x) {
    // Chunks may overlap, so every covering chunk is returned in the order added. If none covers x
    // the list is empty.
    final List<LabelChunk> result = new ArrayList<>();
    for (LabelChunk chunk : chunks) {
      if (chunk.left <= x && x < chunk.right) {
        result.add(chunk);
      }
    }
    return result;
  }
}
