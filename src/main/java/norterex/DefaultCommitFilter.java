package norterex;

/**
 * Accepts every commit with all its parents.
 */
class DefaultCommitFilter implements CommitFilter {
}
