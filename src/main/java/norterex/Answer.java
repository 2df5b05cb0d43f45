package norterex;

/** An answer to an operation's question (GitFlowRunner: whether uncommitted changes stop it). */
public enum Answer {
  /**
   * Lowercase names, so valueOf accepts only "yes" and "no".
   */
  yes, no
}
