package norterex;

import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.util.RawParseUtils;
import org.jetbrains.annotations.NotNull;

/** Converts between the raw bytes of paths in Git trees and strings. */
public final class PathCodec {
  private PathCodec() {
  }

  // UTF-8, falling back to Latin-1 for other bytes, as Git reads tree paths
  public static @NotNull String convert(byte @NotNull [] raw) {
    return RawParseUtils.decode(raw);
  }

  /**
   * Always encodes as UTF-8, whatever encoding the path was decoded with.
   */
  public static byte @NotNull [] convert(@NotNull String path) {
    return path.getBytes(StandardCharsets.UTF_8);
  }
}
