package norterex;

/** The progress display of a hosting job. */
public interface TaskMonitor {
}
