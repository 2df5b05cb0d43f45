package norterex;

/**
 * Pairs a repository id with an optional parent comment.
 */
class NodeHolder {
	final RepositoryId node;
	final ReviewComment parent;

	protected NodeHolder(RepositoryId node, ReviewComment parent) {
		this.node = node;
		this.parent = parent;
	}
}
