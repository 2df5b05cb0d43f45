package norterex;

/**
 * Options of the commit net commits are read from.
 */
public class CommitNet {
}
