package norterex;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;

import org.jetbrains.annotations.NotNull;

// Checks at startup that JNA can load its native part and the C library.
public final class NativeLibraries {
  private NativeLibraries() {
  }

  public static void init(@NotNull AppEnvironment appEnv, @NotNull AppLogger log) {
    try {
      // Loading the C library makes JNA load its own native part first.
      NativeLibrary.getInstance(Platform.C_LIBRARY_NAME);
      log.info("JNA " + Native.VERSION + " loaded " + Platform.C_LIBRARY_NAME);
    } catch (Throwable e) {
      log.warn("JNA native libraries unavailable (jna.library.path=" + System.getProperty("jna.library.path") + ")", e);
    }
  }
}
