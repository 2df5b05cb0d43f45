/*
 * Loads the splash and about images from class path resources on the registered display and caches
 * them by resource path. load is synchronized, so the cache is shared across threads, and a cached
 * image that was disposed is loaded again.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** The application's own images, loaded from the class path once and kept for the app's lifetime. */
public final class Images {

  private static final String SPLASH = "norterex/splash.png";
  private static final String ABOUT = "norterex/about.png";
  private static final Map<String, Image> CACHE = new HashMap<>();

  private Images() {
  }

  /** Loads the images the UI needs later. */
  public static void init() {
    load(ABOUT);
  }

  @NotNull
  public static Image getSplashImage() {
    return load(SPLASH);
  }

  @NotNull
  public static Image getAboutImage() {
    return load(ABOUT);
  }

  @NotNull
  private static synchronized Image load(@NotNull String path) {
    Image image = CACHE.get(path);
    // A disposed image cannot be drawn, so it is replaced just like a missing cache entry.
    if (image == null || image.isDisposed()) {
      try (InputStream in = Images.class.getClassLoader().getResourceAsStream(path)) {
        // A missing resource is reported as IllegalStateException, and an I/O failure while
        // reading is wrapped in UncheckedException.
        if (in == null) {
          throw new IllegalStateException("missing image resource " + path);
        }
        image = new Image(DisplayRegistry.get().getDisplay(), in);
      } catch (IOException e) {
        throw new UncheckedException(e);
      }
      CACHE.put(path, image);
    }
    return image;
  }
}
