package norterex;

/** Background work on a repository. */
public interface RepositoryTask {
}
