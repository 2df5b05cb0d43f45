/*
 * Checked exception for failures with an SVN repository, carrying a message and its cause.
 */
package norterex;

public class SvnRepositoryException extends Exception {
  public SvnRepositoryException(String message, Throwable cause) {
    super(message, cause);
  }
}
