package norterex;

/** An action run on a repository's model. */
public interface RepositoryAction {
}
