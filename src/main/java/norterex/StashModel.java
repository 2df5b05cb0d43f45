/*
 * Builds a read-only snapshot from JGit: the stash list as two parallel lists, where index i of
 * ids and messages is the same stash, and the outgoing commits of HEAD. create reads the stashes
 * first, then calls outgoing, which walks first parents from HEAD and stops at the upstream. Any
 * JGit failure becomes a GitException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * The stashes of a model, newest first (stash@{0} first), with their messages; and the outgoing
 * commits of HEAD (those not on its upstream, newest first, at most 100), followed by the commit
 * they build on.
 */
public final class StashModel {
  private final List<IdSource> ids;
  private final List<String> messages;
  private final List<CommitEntry> commits;

  private StashModel(@NotNull List<IdSource> ids, @NotNull List<String> messages, @NotNull List<CommitEntry> commits) {
    // Read-only views over lists that create builds and keeps no other reference to.
    this.ids = Collections.unmodifiableList(ids);
    this.messages = Collections.unmodifiableList(messages);
    this.commits = Collections.unmodifiableList(commits);
  }

  public static @NotNull StashModel create(@NotNull HeadInfo headInfo, @NotNull RepoSession session, @NotNull RefsSnapshot snapshot,
                                           @NotNull Repository2 repo) throws GitException {
    final List<IdSource> ids = new ArrayList<>();
    final List<String> messages = new ArrayList<>();
    try {
      for (RevCommit commit : Git.wrap(repo.repo).stashList().call()) {
        ids.add(ObjectIds.of(commit));
        messages.add(commit.getShortMessage());
      }
    } catch (GitAPIException e) {
      throw new GitException("Can't read the stashes: " + e.getMessage(), e);
    }
    return new StashModel(ids, messages, outgoing(snapshot, repo));
  }

  private static @NotNull List<CommitEntry> outgoing(@NotNull RefsSnapshot snapshot, @NotNull Repository2 repo) throws GitException {
    final List<CommitEntry> commits = new ArrayList<>();
    try (RevWalk walk = new RevWalk(repo.repo)) {
      final ObjectId head = repo.repo.resolve("HEAD");
      // An unresolvable HEAD, as in a repository with no commits, gives an empty list.
      if (head == null) {
        return commits;
      }
      // Commits merged in from side branches are not listed.
      walk.setFirstParent(true);
      walk.markStart(walk.parseCommit(head));
      final Branch headEntry = snapshot.getHeadEntry();
      // A detached HEAD or a branch without an upstream has nothing to stop at, so the walk runs
      // through the whole first-parent history up to the cap below.
      final RefName upstream = headEntry instanceof LocalBranch ? ((LocalBranch)headEntry).getUpstream() : null;
      final ObjectId upstreamId = upstream != null ? repo.repo.resolve(upstream.getFullId()) : null;
      if (upstreamId != null) {
        walk.markUninteresting(walk.parseCommit(upstreamId));
      }
      RevCommit last = null;
      for (RevCommit commit : walk) {
        // The list stops at 100 outgoing commits; the base is then the parent of the hundredth.
        if (commits.size() == 100) {
          break;
        }
        commits.add(entry(commit, true, false));
        last = commit;
      }
      // With outgoing commits the base is the first parent of the oldest one, or null for a root
      // commit; with none, HEAD itself is the base.
      final RevCommit base = last != null ? (last.getParentCount() > 0 ? walk.parseCommit(last.getParent(0)) : null) : walk.parseCommit(head);
      // Example: HEAD three commits ahead of its upstream yields three outgoing entries plus the
      // oldest one's parent as base; HEAD equal to its upstream yields just HEAD as base; without
      // an upstream no base is added.
      if (base != null && (upstreamId != null || last == null)) {
        // the walk drops the bodies of uninteresting commits
        walk.parseBody(base);
        commits.add(entry(base, false, true));
      }
    } catch (IOException e) {
      throw new GitException("Can't read the outgoing commits: " + e.getMessage(), e);
    }
    return commits;
  }

  private static @NotNull CommitEntry entry(@NotNull RevCommit commit, boolean outgoing, boolean base) {
    final List<IdSource> parents = new ArrayList<>();
    for (RevCommit parent : commit.getParents()) {
      parents.add(ObjectIds.of(parent));
    }
    return new CommitEntry(ObjectIds.of(commit), commit.getFullMessage(), parents, outgoing, base);
  }

  // the outgoing commits and the commit they build on
  public @NotNull List<CommitEntry> getCommits() {
    return commits;
  }

  public @NotNull List<IdSource> getIds() {
    return ids;
  }

  public @NotNull List<String> getMessages() {
    return messages;
  }
}
