package norterex;

import java.util.Comparator;

public final class RepoPathUtil {
  // parents sort before their children
  public static final Comparator<RepoPath> PATH_ORDER = NodeUtils.PATH_ORDER;

  /**
   * Not instantiable; the class only holds the shared path order.
   */
  private RepoPathUtil() {
  }
}
