package norterex;

/** Whether a branch has an open pull request. */
enum PullRequestState {
  /**
   * Lower-case constant names, so valueOf and name() use exactly these spellings.
   */
  noPullRequest, open
}
