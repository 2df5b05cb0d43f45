package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/** Where new repositories go by default. */
public final class DefaultLocations {
  /** The user's home directory. */
  @NotNull
  public Path a() {
    // Read again on each call, from the user.home system property.
    return Paths.get(System.getProperty("user.home"));
  }
}
