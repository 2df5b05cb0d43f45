package norterex;

import com.miratra.norterex.Icons;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** The small images of the views by key, drawn once and kept for the application's lifetime. */
public final class ImageRegistry {
  public static final String USER_ICON = "user";

  public @NotNull Image getImage(@NotNull String key) {
    if (USER_ICON.equals(key)) {
      // a head and shoulders
      return Icons.draw("registry." + key, gc -> {
        gc.fillOval(5, 1, 6, 6);
        gc.fillArc(2, 8, 12, 12, 0, 180);
      });
    }
    throw new IllegalArgumentException("unknown image " + key);
  }
}
