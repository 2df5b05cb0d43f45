/*
 * Turns branch and pull-request checks into one CheckSummary each. buildStatus keys local branches
 * with an existing tracking ref, and pull requests that have a remote, by commit ID and ref. It
 * asks StatusOperations to resolve checks for both key sets in a single call, then summarizes each
 * group; branch checks are first narrowed to the branch's current commit when any match.
 * StatusResult.create then compares the branch summaries with the lookup's current commits.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds check summaries for tracked branches and pull requests.
 */
public class StatusBuilder {
    private final @NotNull StatusOperations operations;

    /**
     * Construct a new builder that uses the given status operations.
     */
    public StatusBuilder(@NotNull StatusOperations operations) {
        this.operations = operations;
    }

    /**
     * Build a StatusResult for the graph that is provided by the context.
     */
    public @NotNull StatusResult buildStatus(@NotNull GraphContext context, @NotNull List pull_requests, @NotNull NoOpListener listener) throws GitException {
        Entry entry = context.getEntry();
        ObjectLookup lookup = context.getLookup();

        Set local = new HashSet<>();
        Map branch_pairs = new HashMap<>();
        // Only local branches count; each one is keyed by its own commit ID and its tracking ref
        // converted with RefName.toLocal, and branches whose tracking ref is missing or fails
        // exists(false) are skipped.
        lookup.allRefNames().forEach(branch_name -> {
            if (!branch_name.isLocalBranch())
                return;
            RefName local_branch = entry.getTrackingRef(branch_name);
            if (local_branch == null || !local_branch.exists(false))
                return;
            IdSource id = lookup.idOf(branch_name);
            local.add(new BranchKey(id, RefName.toLocal(local_branch)));
            // Keyed by the local ref name, so the lookup further down must use the same key type.
            branch_pairs.put(RefName.toLocal(local_branch), id);
        });

        Map refStatuses = new HashMap<>();
        RefMultimap temp = RefMultimap.create();
        // Pull requests without a remote are left out; the others are keyed by the head
        // repository's head commit and the head ref name, matching the key
        // StatusResult.getRefStatus looks up.
        for (PullRequest pull_request : (List<PullRequest>) pull_requests) {
            if (pull_request.getRemote() == null)
                continue;

            RefName refName = pull_request.getHeadRef().getRefName();
            IdSource id = pull_request.getSource().getHeadRepo().getHeadCommit().getId();
            temp.put(new BranchKey(id, refName), pull_request);
        }

        // Branch results come back keyed by RefName and pull-request results by BranchKey, as the
        // casts below and the loops over their keys expect.
        LicenseResult input = this.operations.resolve(local, temp.keys(), listener);
        RefMultimap local_multi_status = (RefMultimap) input.local;
        RefMultimap remote_status = (RefMultimap) input.remote;

        Map resultStatuses = new HashMap<>();
        for (RefName local_ref : (Set<RefName>) local_multi_status.keys()) {
            IdSource id = (IdSource) branch_pairs.get(local_ref);

            Set checks = local_multi_status.getAll(local_ref);
            // Keeps the checks made for the branch's current commit; for example, with checks on
            // commits A and B and the branch at B, only B's checks are summarized, and if none
            // match, all checks are used.
            Set filtered = (Set) ((Set<CommitStatus>) checks).stream().filter(check -> Objects.equals(id, check.getCommitId())).collect(Collectors.toSet());
            CheckSummary check;
            if (filtered.size() > 0) {
                check = summarize(filtered);
            } else {
                check = summarize(checks);
            }
            resultStatuses.put(local_ref, check);
        }

        // Pull-request checks are summarized unfiltered, since their key already contains the head
        // commit.
        for (BranchKey key : (Set<BranchKey>) remote_status.keys())
            refStatuses.put(key, summarize(remote_status.getAll(key)));

        // The result marks each branch summary outdated when its commit differs from the current
        // one and drops branches the lookup no longer resolves.
        StatusResult result = StatusResult.create(resultStatuses, refStatuses, lookup, this.operations.getRepository());

        return result;
    }

    /**
     * Summarize the given checks; the main check is the first failure, else the first other,
     * else the first pending, else the first successful check.
     */
    private static @NotNull CheckSummary summarize(Set checks) {
        // Sorting by context fixes the order, so the first entry of each state list, and therefore
        // the main check, is chosen the same way on every run.
        List resolved = Iterables.toSortedList(checks, Comparator.comparing(CommitStatus::getContext));
        List successChecks = null;
        List fails = null;
        List pendingChecks = null;
        List unknownChecks = null;
        Iterator iterator = resolved.iterator();

        CommitStatus checkStatus;
        while (iterator.hasNext()) {
            checkStatus = (CommitStatus) iterator.next();
            CheckState state = checkStatus.getState();
            // Each check lands in at most one list; outdated and off checks join none, and pending
            // checks appear only in the full sorted list passed on below.
            successChecks = collectMatching(checkStatus, successChecks, state == CheckState.success);
            fails = collectMatching(checkStatus, fails, state == CheckState.failure);
            pendingChecks = collectMatching(checkStatus, pendingChecks, state == CheckState.pending);
            unknownChecks = collectMatching(checkStatus, unknownChecks, state == CheckState.other);
        }

        // Precedence is failure, then other, then pending, then success; for example, one success
        // plus one pending check yields the pending check as main.
        if (fails != null) {
            checkStatus = (CommitStatus) fails.get(0);
        } else if (unknownChecks != null) {
            checkStatus = (CommitStatus) unknownChecks.get(0);
        } else if (pendingChecks != null) {
            checkStatus = (CommitStatus) pendingChecks.get(0);
        } else {
            // Reached when no check is success, failure, pending or other, which includes an empty
            // set.
            if (successChecks == null) {
                throw new UncheckedException();
            }

            checkStatus = (CommitStatus) successChecks.get(0);
        }

        return new CheckSummary(checkStatus.getName(), checkStatus.getState(), checkStatus.getCommitId(), checkStatus.getContext(), checkStatus.getTimestamp(), checkStatus.getDescription(), resolved, fails, unknownChecks, successChecks);
    }

    /**
     * Collect matching checks.
     */
    private static @Nullable List collectMatching(CommitStatus mk, @Nullable List list, boolean matches) {
        if (!matches)
            return list;

        // The list is created lazily, so it stays null until the first match; summarize uses that
        // null to mean no check in that state.
        if (list == null)
            list = new ArrayList();
        list.add(mk);
        return list;
    }
}
