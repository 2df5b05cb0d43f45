package norterex;

/**
 * The configured log filter of a repository.
 */
public class LogFilter {
}
