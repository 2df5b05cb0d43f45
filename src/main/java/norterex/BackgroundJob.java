package norterex;

/** Background work not tied to a repository. */
public interface BackgroundJob {
}
