package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.Icons;

/** The images of a kind at a percentage of the icon size: blank placeholders. */
final class ImageLoader {
  private ImageLoader() {
  }

  static @NotNull Image getImage(@NotNull ImageKind kind, int percent) {
    switch (kind) {
      case CLEAR:
        // The key is the kind's prefix plus the percentage, e.g. 50 gives "clear-50".
        return Icons.get("clear-" + percent);
      default:
        throw new IllegalArgumentException(kind.name());
    }
  }
}
