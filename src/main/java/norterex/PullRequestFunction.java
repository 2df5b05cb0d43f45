package norterex;

/** Gives the pull request a comment being read belongs to (from the comment's reader). */
public interface PullRequestFunction {
  /**
   * Typed as Object on both sides, so nothing here checks the type of the reader or of the result.
   */
  Object apply(Object reader);
}
