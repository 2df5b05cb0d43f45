package norterex;

/**
 * Gets the result of a commit net update.
 */
public interface ResultCallback {
}
