package norterex;

/** A node of the local repositories tree: a group, or the row of one repository. */
public interface NodeItem extends RepoItem {
}
