/*
 * Fetches from every remote or from one remote, and with pull set also runs a submodule step and
 * updates local branches. perform takes ref snapshots before and after fetching and hands that
 * pair to two helpers. updateNonCheckedOutBranches moves non-current tracking branches along their
 * tracked branch. deleteObsoleteTrackingBranches deletes local branches whose tracking vanished,
 * provided their commits are on a remote branch or none of their unmerged commits are by the
 * configured user. A third snapshot, compared with the first, gives the counts that are logged and
 * summarised.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches from one or all remotes and, if requested, pulls the branches tracking them.
 */
public final class PullOperation extends ModeBaseView implements LongRunning
{
	private static final Logger2 LOG = LogFactory.getLogger("norterex.std.pull");

	/**
	 * Null selects all remotes, and the constructor forbids null together with pull.
	 */
	@Nullable private final RemoteSelection remote;
	/**
	 * Null leaves submodule state out of the pull.
	 */
	private final SubmoduleOptions submodules;
	private final MergeOptions mergeOptions;
	private final boolean pull;
	private final Callback progress;

	/**
	 * @param remote If given the remote to use for fetching, otherwise all remotes are used.
	 * @param pull whether to pull after fetching, requires a remote.
	 * @param submodules Options for updating submodules, null if submodules should not be updated.
	 */
	public PullOperation(@NotNull ViewHost repository, @Nullable RemoteSelection remote, boolean pull,
		@Nullable SubmoduleOptions submodules, @NotNull MergeOptions mergeOptions,
		@NotNull Callback progress)
	{
		super(repository);

		// A pull needs a single remote, so the all-remotes path never pulls.
		Preconditions.check(remote != null || !pull);

		this.remote = remote;
		this.submodules = submodules;
		this.mergeOptions = mergeOptions;
		this.pull = pull;
		this.progress = progress;
	}

	@Override
	protected OperationResult perform(@NotNull ActionTarget target, @NotNull Request request,
		@NotNull RepoConsole console, @NotNull ProgressSink sink,
		@NotNull ProgressMonitor monitor, @NotNull CancelFlag cancel) throws UnsupportedRepoException
	{
		if (pull)
		{
			checkAllowed("pulling", request);
		}

		RepositoryProperties props = RepositoryProperties
			.of(request.getRepositorySettings(), request.getContext().getGlobalSettings());


		// Submodules are updated only when pulling, options were given and the repository setting
		// is on.
		boolean updateSubmodules = pull
			&& submodules != null && props.isEnabled(FetchFlag.UPDATE_SUBMODULES);

		Repository2 repo = request.getRepositoryAccess().getRepository();

		// Baseline taken before any fetch, against which every later snapshot is compared.
		ObjectLookup before = ObjectLookup2.snapshot(repo, request.getConfig());

		ProgressMonitorSink monitorSink = console.getMonitorSink();

		SubmoduleRun run;

		List<Remote> remotes;

		// Since pull is false on this path, run stays null and no branch updates or deletions
		// follow.
		if (remote == null)
		{
			remotes = Remotes.load(request.getRepositoryAccess(), request.getConfig()).getRemotes();

			for (Remote remote : (Iterable<Remote>) new RemoteIterable(remotes, monitor))
			{
				LOG.info("Fetch " + target + " (remote=" + remote + ")");

				monitor.setText(Messages.text(
					"Fetching new commits from " + remote.getLocation().getDisplayName()));

				FetchProgress fetchProgress = createFetchProgress(monitorSink);

				request.getFetcher()
					.fetch(remote, null, props.isEnabled(FetchFlag.FETCH_OPTION), props.getFetchSettings(),
						false, 0, fetchProgress, monitor);
			}

			run = null;
		}
		else
		{
			LOG.info("Fetch " + target + " (remote=" + remote + ";updateSubmodules=" + updateSubmodules
				+ ";pull=" + pull + ")");

			// The selected remote must resolve to a Remote.
			Remote remote = (Remote) Preconditions.notNull(this.remote.getRemote());

			remotes = Collections.singletonList(remote);

			TreeSource tree = remote.getTreeSource();

			// A submodule run exists only when pulling, and that also enables the branch update
			// step below.
			run = pull ? SubmoduleRun
				.create(Submodules.getInstance(), tree, request, null, null) : null;

			monitor.setText(Messages.text("Fetching new commits from " + remote.getLocation().getDisplayName()));

			FetchProgress fetchProgress = createFetchProgress(monitorSink);

			// This fetch reports as the first of two progress steps, and the submodule update at
			// SubProgress.of(monitor, 1L, 2L) is the second.
			request.getFetcher()
				.fetch(remote, null, props.isEnabled(FetchFlag.FETCH_OPTION), props.getFetchSettings(),
					false, 0, fetchProgress, SubProgress.of(monitor, 0L, 2L));
		}

		// The refresh makes the fetched refs visible to the after snapshot.
		repo.refresh();

		ObjectLookup after = ObjectLookup2.snapshot(repo, request.getConfig());

		if (run != null)
		{
			// state is null when submodules are not updated, and that null is passed on to
			// SubmoduleState.update.
			SubmoduleState state = updateSubmodules ? SubmoduleState
				.create(request.getWorkingTree(), false, null,
					MergeHelper.forRequest(request), submodules, mergeOptions) : null;

			run.execute(request, console, progress, cancel);

			SubmoduleState.update(state, null, true, false, PullMode.always, monitorSink,
				sink, SubProgress.of(monitor, 1L, 2L), cancel);

			TraversalOptions options = TraversalOptionsFactory.forRepository(repo).getTraversalOptions();

			// Both helpers compare the before and after snapshots, so they see only changes from
			// the fetch.
			updateNonCheckedOutBranches(before, after, options, request.getRefUpdater(), monitorSink);

			deleteObsoleteTrackingBranches(before, after, options, repo, request.getBranchDeleter(), monitorSink);
		}

		for (Remote remote : remotes)
		{
			RemoteUpdater.update(remote, target.getLocation(), sink, request, monitorSink);
		}

		// Refreshing again lets the counts include local branches moved or deleted above.
		repo.refresh();

		BranchCounts counts = countChanges(before, ObjectLookup2
			.snapshot(repo, request.getConfig()));

		// From countChanges, a, b and c are added, removed and modified remote branches, and d is
		// local branches whose commit changed.
		int i = (Integer) counts.a + (Integer) counts.b + (Integer) counts.c;

		int pulled = (Integer) counts.d;

		console.log("Fetched " + String.valueOf(counts.a) + " added, "
			+ counts.b + " removed and " + counts.c + " modified "
			+ "branches, pulled " + pulled + " branches");

		StringBuilder sb = new StringBuilder();

		int summarized;

		// A pull that moved no local branch but fetched changes reports as "Fetched". With pulled
		// 0 and 3 remote changes the summary is "Fetched 3 branches", and with pulled 1 it is
		// "Pulled 1 branch".
		if (pull)
		{
			if (pulled == 0 && i > 0)
			{
				sb.append("Fetched");
				summarized = i;
			}
			else
			{
				sb.append("Pulled");
				summarized = pulled;
			}
		}
		else
		{
			sb.append("Fetched");
			summarized = i;
		}

		sb.append(" ");

		// Nothing changed gives "Pulled nothing new" or "Fetched nothing new".
		if (pull ? pulled == 0 && i == 0 : i == 0)
		{
			sb.append("nothing new");
		}
		else
		{
			sb.append(summarized);
			sb.append(" ");

			// summarized is at least 1 here, so "branch" is used only for exactly one.
			sb.append(summarized >= 2 ? "branches" : "branch");
		}

		return new SummaryResult(sb.toString(), 3);
	}

	@Override
	public boolean isModifying()
	{
		return true;
	}

	@Override
	public boolean canPause(boolean pause)
	{
		return false;
	}

	private void updateNonCheckedOutBranches(@NotNull ObjectLookup before, @NotNull ObjectLookup after,
		@NotNull TraversalOptions options, @NotNull RefSource source, @NotNull ProgressMonitorSink sink)
		throws UnsupportedRepoException
	{
		Collection<RefName> locals = after.getRefs();

		for (RefName rt : locals)
		{
			// The current branch and non-local refs are left out.
			if (!rt.isLocalBranch() || Objects.equals(rt, after.getCurrentBranch()))
				continue;

			RefName local = rt;

			RefName trackedAfter = after.getTrackedBranch(local);

			if (trackedAfter == null)
				continue;

			RefName trackedBefore = before.getTrackedBranch(local);

			// A tracking setting that changed between the snapshots is not trusted and is skipped.
			if (!Objects.equals(trackedBefore, trackedAfter))
			{
				LOG.warn("Tracked branch for '" + local.getName()
					+ "' changed from '" + RefName.nameOf(trackedBefore)
					+ "' to '" + trackedAfter.getName() + "', omitting update");

				continue;
			}

			IdSource commitAfter = after.getCommit((CommitHandle) local);

			IdSource commitBefore = before.getCommit((CommitHandle) local);

			// A local branch that moved during the fetch is not overwritten.
			if (!Objects.equals(commitBefore, commitAfter))
			{
				LOG.warn("Local ref '" + local.getName()
					+ "' unexpectedly changed during fetch, omitting update");

				continue;
			}

			// Compares the tracked branch's pre-fetch commit with the local commit. Equal, ahead
			// or behind lets the update go on, and any other relation skips it with a warning.
			Relation pullable = PathFinder.compare(before
				.getCommit((CommitHandle) trackedAfter), commitBefore, options);

			if (pullable == Relation.equal
					|| pullable == Relation.ahead
					|| pullable == Relation.behind)
			{
				IdSource newCommit = after.getCommit((CommitHandle) trackedAfter);

				Relation relation = PathFinder.compare(newCommit, commitAfter, options);

				// Nothing to do when the local branch already sits on the new tracked commit.
				if (relation == Relation.equal)
					continue;

				// If local and tracked were equal before the fetch, any new tracked commit is
				// taken. Otherwise the new tracked commit must be ahead of the local one.
				if (pullable != Relation.equal && relation != Relation.ahead)
				{
					LOG.warn("Tracked branch '" + trackedAfter.getName()
						+ "' for '" + local.getName()
						+ "' is now diverged, omitting update");

					continue;
				}

				source.updateRef(local, newCommit,
					"Pull, updating non-checked out branch", sink);
			}
			else
			{
				LOG.warn("Tracked branch for '" + local.getName()
					+ "' is diverged from '"
					+ trackedAfter.getName() + "', omitting update");
			}
		}
	}

	private static void deleteObsoleteTrackingBranches(@NotNull ObjectLookup before, @NotNull ObjectLookup after,
		@NotNull TraversalOptions options, @NotNull Repository2 repo, @NotNull BranchCommands request,
		@NotNull ProgressMonitorSink sink) throws UnsupportedRepoException
	{
		Collection<RefName> locals = after.getRefs();

		for (RefName rt : locals)
		{
			if (!rt.isLocalBranch() || Objects.equals(rt, after.getCurrentBranch()))
				continue;

			RefName local = rt;

			RefName trackedAfter = after.getTrackedBranch(local);

			RefName trackedBefore = before.getTrackedBranch(local);

			// Only branches that tracked something before the fetch but not after are candidates.
			if (trackedAfter == null && trackedBefore != null)
			{
				boolean deletable = false;

				// The first check needs every commit to be on a remote branch, and the second
				// needs no unmerged commit by the configured user.
				if (isMerged(local, after.getRefCommits(), options))
				{
					LOG.info("Obsolete tracking branch '"
						+ local.getName() + "' has been merged by at least one remote branch.");

					deletable = true;
				}
				else if (isMerged(local, after.getRefCommits(), options, repo))
				{
					LOG.info("Obsolete tracking branch '"
						+ local.getName() + "' has commits from different authors only.");

					deletable = true;
				}

				if (!deletable)
					continue;

				request.deleteBranch(rt, sink);
			}
		}
	}

	/**
	 * Checks whether all commits of the branch are reachable from at least one remote branch.
	 */
	private static boolean isMerged(@NotNull RefName ref,
		@NotNull RefCommits lookup, @NotNull TraversalOptions options)
	{
		return findUnmergedCommits(ref, lookup, options).size() == 0;
	}

	/**
	 * Checks whether none of the commits not reachable from a remote branch was made by the
	 * configured user; false if no user name or e-mail is configured.
	 */
	private static boolean isMerged(@NotNull RefName ref, @NotNull RefCommits lookup,
		@NotNull TraversalOptions options, @NotNull Repository2 repo)
	{
		CommitInfo info = repo.getCommitterInfo();

		String configuredName = info.getName();
		String configuredEmail = info.getEmail();

		if (configuredName == null || configuredEmail == null)
			return false;

		// Returns false as soon as an unmerged commit matches the configured name or e-mail. A
		// commit whose e-mail matches but whose name differs still blocks deletion.
		for (IdSource commit : (List<IdSource>) findUnmergedCommits(ref, lookup, options))
		{
			CommitDetails details = repo.getCommit(commit, CommitFields.AUTHOR);

			if (!Objects.equals(configuredName, details.getAuthorName())
					&& !Objects.equals(configuredEmail, details.getAuthorEmail()))
			{
				continue;
			}

			return false;
		}

		return true;
	}

	/**
	 * Returns the commits reachable from ref but from no remote branch. An empty list means ref is
	 * fully contained in remote branches.
	 */
	private static List findUnmergedCommits(RefName ref,
		@NotNull RefCommits lookup, @NotNull TraversalOptions options)
	{
		PathFinder finder = new PathFinder(options);

		// Walks from the branch commit and excludes everything reachable from any remote branch.
		finder.include(lookup.getCommit(ref));

		for (RefName head : (Set<RefName>) lookup.getRefs())
		{
			if (head.isRemoteBranch(false))
			{
				finder.exclude(lookup.getCommit(head));
			}
		}

		List unassigned = new ArrayList();

		finder.collect(unassigned, null, null, false);
		return unassigned;
	}

	/**
	 * Counts added, removed and modified remote branches, local branches whose commit changed
	 * and changed remote branches that are tracked by a local branch.
	 */
	private static BranchCounts countChanges(@NotNull ObjectLookup before, @NotNull ObjectLookup after)
	{
		int sameButNewupstream = 0;

		Set<RefName> unchangedUpstream = new HashSet<>();

		// Goes through local branches of both snapshots, so added or removed local branches count
		// as changed too because findCommit is null on one side.
		for (RefName rt : (Set<RefName>) Iterables.union(new Collection[]{after.getRefs(),
			before.getRefs()}))
		{
			if (!rt.isLocalBranch())
				continue;

			if (!Objects.equals(after.findCommit(rt), before.findCommit(rt)))
			{
				++sameButNewupstream;
			}

			// Collects tracked branches from both snapshots, and a branch without tracking adds
			// null.
			unchangedUpstream.add(after.getTrackedBranch(rt));

			unchangedUpstream.add(before.getTrackedBranch(rt));
		}

		int added = 0, modified = 0, deleted = 0, ahead = 0;

		// Remote branches present after are added when missing before, and modified when their
		// commit differs.
		for (RefName rt : (Set<RefName>) after.getRefs())
		{
			if (!rt.isRemoteBranch(false))
				continue;

			IdSource commitAfter = after.getCommit((CommitHandle) rt);

			IdSource commitBefore = before.findCommit(rt);

			if (Objects.equals(commitAfter, commitBefore))
				continue;

			if (commitBefore == null)
			{
				++added;
			}
			else
			{
				++modified;
			}

			// A changed remote branch that some local branch tracks also raises the last count.
			if (unchangedUpstream.contains(rt))
			{
				++ahead;
			}
		}

		// Remote branches present before but gone after count as removed. With origin/a new,
		// origin/b moved and origin/c gone, the counts are 1 added, 1 removed and 1 modified.
		for (RefName rt : (Set<RefName>) before.getRefs())
		{
			if (!rt.isRemoteBranch(false))
				continue;

			if (after.findCommit(rt) == null)
			{
				++deleted;

				if (unchangedUpstream.contains(rt))
					++ahead;
			}
		}

		return new BranchCounts(added, deleted, modified, sameButNewupstream, ahead);
	}

	@NotNull
	private static FetchProgress createFetchProgress(ProgressMonitorSink sink)
	{
		return new FetchProgress(sink, null, true);
	}
}
