package norterex;

/**
 * Options a repository check was started with.
 */
public final class CheckOptions {
}
