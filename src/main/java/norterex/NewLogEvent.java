package norterex;

/**
 * A new log graph was built.
 */
public class NewLogEvent {
}
