/*
 * Cherry-picks only chosen paths of one commit. createFileCommit builds an auxiliary commit whose
 * tree is the first parent's tree with the chosen paths taken from the commit, and which keeps the
 * commit's parents. Picking it therefore applies only those paths' changes. execute picks that
 * auxiliary commit without committing and refreshes the workspace. It then stores the original
 * commit's message through CherryPickCommand.cherryPickCommit for the later commit.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *	Action for cherry-picking individual files from a commit.
 */
public final class CherryPickFilesCommand extends BaseView
{
	private final RepositoryRefresher repositoryRefresher;
	private final IdSource commit;
	private final Set files;
	private final boolean recordSource;

	@NotNull
	public static IdSource createFileCommit(
		@NotNull IdSource commitId,
		@NotNull Set paths,
		@NotNull Repository2 repository,
		String actionName) throws GitException
	{
		CommitDetails details = repository.getCommitDetails(commitId);

		List parents = details.getParents();
		// An initial commit has no parent tree to use as a base, so it is rejected.
		if(parents.isEmpty())
			throw new GitException("Can't convert initial commit.");

		// Maps each chosen path to its entry in the commit; a null value leads to the path being
		// left out of the new tree.
		Map files = new HashMap();
		for(Object o : paths)
		{
			RepoPath file = (RepoPath)o;
			files.put(file, Repository2.getFileEntry(file, details.getId(), repository));
		}

		//use the first parent as base state
		CommitDetails to = repository.getCommitDetails((IdSource)parents.get(0));
		TreeIterator i = repository.walkTree(
			false,
			new IdSource[]{
				to.getId()});

		TreeBuilder treeBuilder = new TreeBuilder(repository);
		while(i.next())
		{
			RepoPath path = RepoPath.of(PathCodec.convert(i.getRawPath()));
			// Paths found in the base tree are removed from the map as they are met. containsKey
			// is needed because remove also returns null for null-valued entries.
			if(files.containsKey(path))
			{
				ValuePair fileInfo = (ValuePair)files.remove(path);
				if(fileInfo != null)
				{
					treeBuilder.add(
						i.getRawPath(),
						(IdSource)fileInfo.first,
						(EntryMode)fileInfo.second);
				}
				//else: delete file
			}
			else
			{
				treeBuilder.add(
					i.getRawPath(), (IdSource)Preconditions.notNull(i.getObjectId(0)),
					i.getMode(0));
			}
		}

		// Paths still in the map were not in the base tree and are added in path order after the
		// walk.
		for(Object o : CollectionUtil.sorted(files.keySet(), NodeUtils.PATH_ORDER))
		{
			RepoPath path = (RepoPath)o;
			ValuePair fileInfo = (ValuePair)Preconditions.notNull(files.remove(path));
			treeBuilder.add(
				PathCodec.convert(path.getPath()),
				(IdSource)fileInfo.first,
				(EntryMode)fileInfo.second);
		}

		// The new commit keeps all original parents, so its first parent is the base the tree was
		// built from.
		IdSource ret = repository.createCommit(
			treeBuilder.build(),
			parents,
			null, null,
			"Auxiliary commit to " + actionName + " individual files from " + commitId);

		return ret;
	}

	public CherryPickFilesCommand(
		@NotNull ViewHost repository,
		@NotNull IdSource commit,
		@NotNull List files,
		@NotNull RepositoryRefresher repositoryRefresher)
	{
		super(repository);

		// At least one file is required; the set drops duplicates while keeping the given order.
		Preconditions.checkArgument(files.size() > 0);

		this.commit = commit;
		this.files = new LinkedHashSet(files);
		this.repositoryRefresher = repositoryRefresher;

		// Source recording is fixed off, so the stored message gets no cherry-picked-from line,
		// though a configured prefix line may still be added.
		recordSource = false;
	}

	@Override @Nullable
	protected ActionResult execute(
		@NotNull RepositoryEntry repositoryState,
		@NotNull GitRepository repository,
		@NotNull OutputConsole console,
		@NotNull NodeUpdateHandler nodeUpdateHandler,
		@NotNull ProgressMonitor progress,
		@NotNull CancelToken cancel) throws GitException
	{
		LOG.info("Cherry-picking " + repositoryState + " (commit=" + commit
			+ ";files=" + files
			+ ")");

		ConfigReader config = repository.getSession();
		ViewHost workspaceHost = repository.getHost();

		try
		{
			IdSource fileCommit = createFileCommit(
				commit,
				files,
				config.getRepository(),
				"cherry-pick");

			CommitDetails details = config.getCommitDetails(commit);
			try
			{
				// The auxiliary commit is picked without committing, at the repository root, which
				// leaves its changes to be committed later.
				repository.getCherryPicker().cherryPick(
					Collections.singletonList(fileCommit),
					false, false, false, RepoPath.ROOT, console.getSession());
				repositoryRefresher.refresh(workspaceHost);

				// Stores the original commit's message, not the auxiliary commit's.
				CherryPickCommand.cherryPickCommit(commit, details, recordSource, config);
				StateUpdater.update(config);
			}
			catch(GitCommandException e)
			{
				// A failed pick is only logged; the node change is still notified.
				LOG.error(e.getMessage());
			}
		}
		finally
		{
			nodeUpdateHandler.notifyChanged(repositoryState, NodeState.CHANGED, false);
		}

		return null;
	}
}
