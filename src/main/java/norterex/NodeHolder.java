package norterex;

/**
 * Pairs a repository id with the location it is cloned from.
 */
class NodeHolder {
	final RepositoryId node;
	final RepoLocation parent;

	protected NodeHolder(RepositoryId node, RepoLocation parent) {
		this.node = node;
		this.parent = parent;
	}
}
