package norterex;

/**
 * Restricts which repositories the refresh checks look at.
 */
public interface RepositoryFilter {
  /**
   * Only this flag is declared; the interface itself holds no filtering rule.
   */
  boolean isEnabled();
}
