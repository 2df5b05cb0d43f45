/*
 * Works out which integration steps the checked-out branch may take, reading branch-flow settings
 * from the head's config and ref relations from the repository graph. compute runs a chain of
 * early returns: an empty develop name, a non-local head or missing config, no local branches, or
 * an unresolvable head or upstream each give a fixed status. Otherwise it resolves the upstream
 * through resolveTrackingRef and, inside a repository query, compares head, upstream and tracking
 * ref. Instances are immutable and carry the chosen step set with the target, the branch sets, the
 * feature prefix and the remote name.
 */
package norterex;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class determines the {@link IntegrationStep}s of the current HEAD.
 */
public class IntegrationStatus {
    /**
     * Returned when the configured develop branch name is empty.
     */
    public static final IntegrationStatus EMPTY = new IntegrationStatus(Collections.emptySet(), null, Collections.emptySet(), Collections.emptySet(), "", "");
    /**
     * Same contents as EMPTY, but returned for heads and graphs where integration cannot be
     * judged.
     */
    public static final IntegrationStatus NOT_APPLICABLE = new IntegrationStatus(Collections.emptySet(), null, Collections.emptySet(), Collections.emptySet(), "", "");

    /**
     * Shared immutable step sets; every status compute builds points at one of these or at the
     * empty set.
     */
    private static final Set START_ONLY = Collections.singleton(IntegrationStep.start);
    private static final Set ALL_STEPS = Set.of(IntegrationStep.start, IntegrationStep.integrate, IntegrationStep.finish);


    /**
     * Even though this is a set, at the moment there will only be 3 states:
     * <p>
     * - no steps
     * - start
     * - all
     */
    private final Set steps;
    private final @Nullable RefName target;
    /**
     * compute passes the snapshot's local branches here and its remote branches as untrackedRefs.
     */
    private final @NotNull Set trackedRefs;
    private final @NotNull Set untrackedRefs;
    /**
     * Holds the feature prefix read from the config, or the empty string.
     */
    private final @NotNull String localPrefix;
    private final @NotNull String remoteName;

    /**
     * Computes the available integration steps for the head branch of the snapshot.
     */
    public static @NotNull IntegrationStatus compute(@NotNull HeadInfo info, @NotNull RefsSnapshot snapshot, @NotNull Repository repository) {
        Branch head_branch = snapshot.getHeadEntry();
        Config config = info.getConfig();
        if (config != null && "".equals(GitFlowConfig.readDevelopBranchName(config))) {
            return EMPTY;
        }

        Set local_branches = snapshot.getLocalBranches();
        IntegrationStatus integrationStatus;
        // Covers a head that is not a local branch, such as a detached head, and a null config,
        // which passes the check above.
        if (!(head_branch instanceof LocalBranch) || config == null) {
            return NOT_APPLICABLE;
        }

        RefName head_ref = head_branch.getRef();
        RefName upstream = snapshot.getUpstream();
        // Resolved outside the query lambda so it can be captured; null when there is no upstream
        // or no candidate ref exists.
        RefName tracking_source = resolveTrackingRef(upstream, info.getGraph());
        // With no local branches there is no target, and only START_ONLY is offered, provided a
        // develop or master branch is configured.
        if (local_branches.isEmpty()) {
            RefName develop = GitFlowConfig.readDevelopBranch(config);
            RefName master = GitFlowConfig.readMasterBranch(config);
            if (develop == null && master == null) {
                return NOT_APPLICABLE;
            }
            return new IntegrationStatus(START_ONLY, null, Collections.emptySet(), Collections.emptySet(), "", "");
        }

        String featurePrefix = StringUtil.nullToEmpty(GitFlowConfig.readFeaturePrefix(config, true));
        RepositoryProperties properties = info.getProperties();
        // Empty when the head info has no repository properties.
        String remote_name = properties != null ? StringUtil.nullToEmpty(properties.get(RepositoryPropertyKey.REMOTE)) : "";

        Set remote_branches = snapshot.getRemoteBranches();
        integrationStatus = (IntegrationStatus)repository.query(query -> {
            GraphContext context = query.getGraph();
            IdSource headId = context.resolveId(head_ref);
            if (headId == null) {
                return NOT_APPLICABLE;
            }

            IdSource upstreamId;
            // An upstream that is configured but does not resolve makes the whole status not
            // applicable; no upstream at all leaves upstreamId null, which later counts as not
            // outdated.
            RefName up = context.getUpstreamOf(head_ref);
            if (up != null) {
                upstreamId = context.resolveId(up);
                if (upstreamId == null) {
                    return NOT_APPLICABLE;
                }
            } else {
                upstreamId = null;
            }

            IdSource sourceId = tracking_source != null ? context.resolveId(tracking_source) : null;
            // Without a resolvable tracking ref, no relations are computed: a head that also
            // appears among the remote branches gets all steps, any other head only start.
            if (sourceId == null) {
                IntegrationStatus result;
                if (remote_branches.contains(head_ref)) {
                    result = new IntegrationStatus(ALL_STEPS, tracking_source, local_branches, remote_branches, featurePrefix, remote_name);
                } else {
                    result = new IntegrationStatus(START_ONLY, tracking_source, local_branches, remote_branches, featurePrefix, remote_name);
                }

                return result;
            }

            Relation pathRelation = PathFinder.relate(tracking_source, upstream, context, query.getOptions());
            // The upstream is treated as in sync with the tracking ref when the tracking ref is
            // equal to, ahead of or behind it; any other relation marks it outdated.
            boolean local_status_outdated = pathRelation != Relation.equal && pathRelation != Relation.ahead && pathRelation != Relation.behind;
            // A feature head differs from the tracking ref, the upstream and RefName.NONE, and its
            // short name starts with the prefix; an empty prefix matches every name.
            if (!Objects.equals(head_ref, tracking_source) && !Objects.equals(head_ref, upstream) && !Objects.equals(head_ref, RefName.NONE) && head_ref.shortName().startsWith(featurePrefix)) {
                boolean remote_branch_outdated = upstreamId != null && !Objects.equals(headId, upstreamId);
                pathRelation = PathFinder.relate(head_ref, tracking_source, context, query.getOptions());
                // Here the head itself must be equal to or ahead of the tracking ref; being behind
                // counts as outdated.
                boolean tracking_branch_outdated = pathRelation != Relation.equal && pathRelation != Relation.ahead;
                if (!remote_branch_outdated && !tracking_branch_outdated && !local_status_outdated) {
                    return new IntegrationStatus(ALL_STEPS, tracking_source, local_branches, remote_branches, featurePrefix, remote_name);
                } else {
                    return new IntegrationStatus(ALL_STEPS, tracking_source, local_branches, remote_branches, featurePrefix, remote_name);
                }
            } else {
                // Heads that are not feature branches, such as the tracking branch itself, may
                // only start.
                return new IntegrationStatus(START_ONLY, tracking_source, local_branches, remote_branches, featurePrefix, remote_name);
            }
        });

        return integrationStatus;
    }

    /**
     * Resolves the given ref to one that exists in the graph: the tracking ref of a remote ref, the ref itself,
     * or the ref on the remote found among the entry's remotes.
     *
     * @param ref   this can either be a local or remote ref name
     * @param graph graph context to look the refs up in
     * @return the resolved ref, or null if none of them exists
     */
    public static @Nullable RefName resolveTrackingRef(@Nullable RefName ref, @NotNull GraphContext graph) {
        if (ref == null)
            return null;

        ObjectLookup lookup = graph.getLookup();
        Entry entry = graph.getEntry();

        // A local ref is first mapped through the entry's tracking configuration; a remote ref is
        // tried as given.
        RefName tracking_ref = ref.isLocalBranch() ? entry.getTrackingRef(ref) : ref;
        if (tracking_ref != null && lookup.findId(tracking_ref) != null) {
            return tracking_ref;
        }

        // Falls back to the ref itself, for example a local branch with no tracking ref that
        // exists in the lookup.
        if (lookup.findId(ref) != null)
            return ref;
        // Remote refs have no further fallback; only a local name can be rebuilt against a remote.
        if (!ref.isLocalBranch())
            return null;

        Remote remote = RemoteResolver.findRemote(entry.getRemotes());
        if (remote == null)
            return null;

        RefName remote_ref = RefName.fromRemote(remote, ref);
        return lookup.findId(remote_ref) != null ? remote_ref : null;
    }

    private IntegrationStatus(@NotNull Set steps, @Nullable RefName target, @NotNull Set trackedRefs, @NotNull Set untrackedRefs, @NotNull String localPrefix, @NotNull String remoteName) {

        this.steps = steps;
        this.target = target;
        // Collections.unmodifiableSet wraps rather than copies, so callers cannot modify the sets,
        // but later changes to the snapshot's sets show through.
        this.trackedRefs = Collections.unmodifiableSet(trackedRefs);
        this.untrackedRefs = Collections.unmodifiableSet(untrackedRefs);
        this.localPrefix = localPrefix;
        this.remoteName = remoteName;
    }

    /**
     * For example, a START_ONLY status answers true for start and false for integrate and finish;
     * EMPTY answers false for every step.
     */
    public boolean hasStep(@NotNull IntegrationStep step) {
        return this.steps.contains(step);
    }

    /**
     * The resolved upstream ref of the head branch, if any.
     */
    public @Nullable RefName getTarget() {
        return this.target;
    }

    public @NotNull Set getUntrackedRefs() {
        return this.untrackedRefs;
    }

    public @NotNull Set getTrackedRefs() {
        return this.trackedRefs;
    }

    public @NotNull String getLocalPrefix() {
        return this.localPrefix;
    }

    public @NotNull String getRemoteName() {
        return this.remoteName;
    }

    // the branch the head's work goes to (its resolved upstream), null when none
    public @Nullable RefName get() {
        return getTarget();
    }
}
