package norterex;

/**
 * Author, date and message of a commit as the graph shows it.
 */
public interface CommitInfo {
}
