package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.Icons;

/** Drawn images of a kind, scaled to a percentage of the icon size. */
final class ImageLoader {
  private ImageLoader() {
  }

  static @NotNull Image getImage(@NotNull ImageKind kind, int percent) {
    final int size = 16 * percent / 100;
    final int from = (16 - size) / 2;
    final int to = from + size - 1;
    switch (kind) {
      case CLEAR:
        return Icons.draw("clear-" + percent, gc -> {
          gc.drawLine(from, from, to, to);
          gc.drawLine(from, to, to, from);
        });
      default:
        throw new IllegalArgumentException(kind.name());
    }
  }
}
