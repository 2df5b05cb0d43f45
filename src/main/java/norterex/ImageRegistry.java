package norterex;

import com.miratra.norterex.Icons;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** The small images of the views by key, blank placeholders kept for the application's lifetime. */
public final class ImageRegistry {
  public static final String USER_ICON = "user";

  public @NotNull Image getImage(@NotNull String key) {
    // USER_ICON is the only known key, giving "registry.user"; every other key throws.
    if (USER_ICON.equals(key)) {
      return Icons.get("registry." + key);
    }
    throw new IllegalArgumentException("unknown image " + key);
  }
}
