package norterex;

/**
 * A commit as a view filter sees it.
 */
public interface GraphCommit extends IdSource {
}
