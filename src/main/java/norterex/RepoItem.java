package norterex;

/** An entry of the local repositories list: a repository (RepoRef) or a node of the list (NodeItem). */
public interface RepoItem {
}
