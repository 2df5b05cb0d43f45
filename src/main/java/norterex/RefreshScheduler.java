package norterex;

/**
 * Schedules the refreshes of one repository window.
 */
public interface RefreshScheduler {
}
