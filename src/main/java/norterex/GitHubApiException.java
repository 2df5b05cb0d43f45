package norterex;

/** An answer of the GitHub API that reports errors. */
public class GitHubApiException extends RuntimeException {
  /**
   * The message is the exception's text; being unchecked, it need not be declared.
   */
  public GitHubApiException(String message) {
    super(message);
  }
}
