package norterex;

/**
 * Per-repository settings stored by the application.
 */
public interface RefSpec {
  // the repository mirrors a Subversion repository
  boolean isSvnRepository();
}
