package norterex;

import java.util.Map;

/** The environment variables of this process. */
public final class Environments {

  /**
   * System.getenv's map is unmodifiable and does not change while the process runs.
   */
  public static final Map<String, String> CURRENT = System.getenv();

  private Environments() {
  }
}
