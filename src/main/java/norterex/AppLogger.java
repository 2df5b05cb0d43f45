package norterex;

import org.jetbrains.annotations.NotNull;

/** The application's logger type, as handed out by {@link LogFactory}. */
public class AppLogger extends Logger2 {
  /**
   * The name is passed unchanged to Logger2.
   */
  public AppLogger(@NotNull String name) {
    super(name);
  }
}
