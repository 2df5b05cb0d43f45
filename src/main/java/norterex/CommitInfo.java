package norterex;

/**
 * Author, date and message of a commit as the graph shows it.
 */
public interface CommitInfo {
  // the name and e-mail of the person
  @org.jetbrains.annotations.Nullable String getName();

  /**
   * getEmail, getName and getMessage may each return null.
   */
  @org.jetbrains.annotations.Nullable String getEmail();

  // the full message
  @org.jetbrains.annotations.Nullable String getMessage();
}
