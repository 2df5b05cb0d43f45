/*
 * Builds an unmodifiable picture of a repository's refs for display and ordering. create reads
 * git-flow settings to decide which branch short names count as direct and selects one non-hidden
 * tag ref. In a single refStore visit it then sorts every ref name into local branches, remote
 * items, tags and the HEAD commit, recording tracking flags and visibility. Afterwards it drops
 * remote items already covered by a local branch, gathers stashes, picks a develop ref, and falls
 * back to a HeadBranch when no local branch is current. The instance serves read-only sets and an
 * ordering of RefName values by kind, rank, tag key and name.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefsSnapshot {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.std.model.refs");
  @NotNull
  private final RefName head;
  @NotNull
  private final Set localBranches;
  @Nullable
  private final RefName upstream;
  @NotNull
  private final Set remoteBranches;
  @NotNull
  private final Set tags;
  @NotNull
  private final Set mergedRefs;
  @NotNull
  private final Set unmergedRefs;
  @NotNull
  private final Set pendingRefs;
  @NotNull
  private final Set orphanRefs;
  @NotNull
  private final Set staleRefs;
  @NotNull
  private final Set hiddenRefs;
  @NotNull
  private final Set detachedRefs;
  @Nullable
  private final Branch headEntry;
  @NotNull
  private final Set taggedRefs;
  @Nullable
  private final StashItem stashes;
  @NotNull
  private final List rawRefs;

  public static RefsSnapshot create(@NotNull HeadInfo current, @NotNull RepoSession session, @NotNull Repository2 repository) {
    Sink<Branch> headSink = new Sink();
    Set<Branch> allBranches = new HashSet();
    Set<LocalBranchItem> localBranchItems = new HashSet();
    Set<LocalBranchItem> filteredLocalItems = new HashSet();
    Set<TagItem> tagItems = new HashSet();
    Set<RefName> hiddenBranchNames = new HashSet();
    Set<String> directBranches = new HashSet();
    GitConfig config = (GitConfig)Preconditions.checkNotNull(current.getConfig());
    RefName developRef = GitFlowConfig.readDevelopBranch(config);
    RefName masterRef = GitFlowConfig.readMasterBranch(config);
    String featurePrefix = GitFlowConfig.readFeaturePrefix(config, true);
    String developKey = null;
    // With no git-flow develop or master set, the direct names come from the config's head branch.
    // When the config has a path, it is reloaded with the environment; "master" is added if the
    // reloaded head branch differs, and "develop" is added whenever a path exists.
    if (developRef == null && masterRef == null) {
      RefName configBranch = GitConfig.headBranchOf(config);
      directBranches.add(configBranch.getShortName());
      Path path = config.getPath();
      if (path != null) {
        RefName loadedBranch = GitConfig.headBranchOf(ConfigLoader.load(path, current.getEnvironment()));
        if (!Objects.equals(configBranch, loadedBranch)) {
          directBranches.add("master");
        }

        directBranches.add("develop");
      }
    } else {
      if (developRef != null) {
        String developName = developRef.getShortName();
        directBranches.add(developName);
        // developKey keeps the develop short name so the later loop over typicalNames can pick the
        // develop ref.
        developKey = developName;
      }

      if (masterRef != null) {
        directBranches.add(masterRef.getShortName());
      }
    }

    // Hidden refs are dropped before selection, and currentTagRef stays null when select returns
    // null.
    List<TagRef> tsortedTagRefs = (List)current.getRefStore().getAll().stream().filter((ref) -> {
      return !ref.isHidden();
    }).collect(Collectors.toList());
    TagRef latestTagRef = TagSelector.select(tsortedTagRefs);
    TagInfo currentTagRef = latestTagRef != null ? latestTagRef.getTagInfo() : null;
    // Sinks carry values out of the visit lambda, which cannot assign these locals. headRefSink
    // starts at NONE, so the snapshot's head stays NONE when no current local branch is found.
    Sink<RefName> headRefSink = new Sink(RefName.NONE);
    Sink<CommitDetails> headCommitSink = new Sink((Object)null);
    StatInfoState stats = new StatInfoState();
    Set<RefName> typicalNames = new HashSet();
    Set<RefName> developerNames = new HashSet();
    Set<RefName> remoteNames = new HashSet();
    Set<RefName> mergeRefs = new HashSet();
    Set<RefName> tagRefs = new HashSet();
    Set<RefName> upstreamRefs = new HashSet();
    session.refStore.visit(traversal -> {
      NodeCacheState settings = session.settings;
      CommitLookup lookup = new CommitLookup(settings, repository, session.sourceMode);
      ObjectLookup lu = current.getObjects().lookup();
      for (RefName name : lu.getRefNames()) {
        // A name is tracked only when its short name is in directBranches and it is either a local
        // branch or carries the selected tag info.
        boolean tracked = (name.isLocalBranch() || Objects.equals(name.getTagInfo(), currentTagRef)) && directBranches.contains(name.getShortName());
        if (tracked) {
          typicalNames.add(name);
        }

        // With a feature prefix, matching goes purely by prefix. Without one, every local branch
        // that is not tracked matches.
        boolean matched = featurePrefix != null ? GitFlowConfig.startsWithPrefix(name, featurePrefix) : name.isLocalBranch() && !tracked;
        if (matched) {
          developerNames.add(name);
        }

        IdSource id = lu.resolve(name);
        CommitDetails details = lookup.get(id);
        // A ref whose commit cannot be looked up is only logged. It stays in typicalNames or
        // developerNames if it was added above, but joins no branch or tag set.
        if (details == null) {
          RefsSnapshot.LOG.debug("Unknown commit '" + id + "' for ref '" + name + "'");
        } else if (name.isLocalBranch()) {
          remoteNames.add(name);
          boolean head = name.equals(lu.getCurrent());
          BranchTarget target = traversal.find(name);
          Tracking tr = traversal.getContext().getTracking().trackingOf(name);
          RefName targetRef = tr != null ? tr.getTarget() : null;
          RefName upstreamRef = target != null ? target.getTarget() : null;
          // A target found by the traversal is accepted only when tracking config names a target
          // too. Otherwise the check rejects it and the whole snapshot fails.
          Preconditions.checkArgument(upstreamRef == null || targetRef != null);
          boolean remoteTracking = targetRef != null;
          // gone depends on stats.hasLocal, which is set only when a remote ref is met later in
          // this same loop. A local branch visited before any remote ref is therefore never marked
          // gone.
          boolean gone = targetRef != null && upstreamRef == null && stats.hasLocal();
          boolean differs = RefsSnapshot.differsByName(name, targetRef);
          boolean pending = RefsSnapshot.isPendingMerge(name, targetRef, currentTagRef, traversal.getContext());
          BranchFlags flags = new BranchFlags(remoteTracking, differs, gone, pending);
          LocalBranch branch = new LocalBranch(details, name, head, target, flags);
          Visibility visibility = traversal.visibilityOf(branch.getDetails().getId());
          // The current branch is kept whatever its visibility. Other branches are kept only when
          // VISIBLE; the rest are just counted for the debug message below.
          if (head) {
            headRefSink.set(name);
            headSink.set(branch);
            allBranches.add(branch);
          } else if (visibility == Visibility.VISIBLE) {
            allBranches.add(branch);
          } else {
            hiddenBranchNames.add(name);
          }

          if (upstreamRef != null) {
            upstreamRefs.add(upstreamRef);
          }
        } else {
          if (name.isTag()) {
            tagRefs.add(name);
            tagItems.add(new TagItem(details, name));
          }

          // Every remote ref sets hasLocal. Only non-symbolic remote refs become items, and only
          // tracked ones are candidates for display.
          if (name.isRemoteBranch(true)) {
            stats.setHasLocal(true);
            if (!name.isSymbolic()) {
              mergeRefs.add(name);
              LocalBranchItem item = new LocalBranchItem(details, name);
              localBranchItems.add(item);
              if (tracked) {
                filteredLocalItems.add(item);
              }
            }
          }

          if (name.isHead()) {
            headCommitSink.set(details);
          }
        }
      }

      return null;
    });
    // Drops a remote candidate that is the upstream of some local branch, or whose base ref is
    // itself a local branch. A remote copy therefore shows only when no local branch covers it.
    filteredLocalItems.removeIf((item) -> {
      return upstreamRefs.contains(item.getRef()) || remoteNames.contains(RefName.baseOf(item.getRef()));
    });
    if (hiddenBranchNames.size() > 0) {
      LOG.debug("Ignoring " + hiddenBranchNames.size() + " local subtree branches");
    }

    StashSet stashes = session.updater.getStashes();
    Set<StashItem> stashItems = new HashSet();
    StashItem firstStash = null;
    for (IdSource id : stashes.getIds()) {
      StashEntry rawEntry = (StashEntry)Preconditions.checkNotNull(stashes.get(id));
      StashItem item = new StashItem(rawEntry);
      stashItems.add(item);
      // firstStash is the entry whose spec is exactly "stash@{0}" and stays null when there is
      // none.
      if ("stash@{0}".equals(rawEntry.getSpec())) {
        firstStash = item;
      }
    }

    RefName developMergeRef = null;
    // Among refs whose short name equals developKey, a local branch wins. Once one is chosen,
    // later matches cannot replace it. Between non-local matches, the HashSet iteration order
    // decides.
    for (RefName currentRef : typicalNames) {
      if (Objects.equals(developKey, currentRef.getShortName()) && (developMergeRef == null || !developMergeRef.isLocalBranch())) {
        developMergeRef = currentRef;
      }
    }

    Branch headBranch = (Branch)headSink.get();
    CommitDetails headCommit = (CommitDetails)headCommitSink.get();
    // When no local branch is current but a HEAD ref resolved to a commit, a HeadBranch wraps that
    // commit so a head entry still exists.
    if (headBranch == null && headCommit != null) {
      headBranch = new HeadBranch(headCommit);
    }

    Set<Branch> displayBranches = Iterables.union(new Collection[]{Iterables.union(new Branch[]{headBranch}), allBranches, filteredLocalItems});
    Set<RefName> orphans = new HashSet();
    // Gathers the ref of each displayed branch and, for local branches, their upstream ref too.
    for (Branch branch : displayBranches) {
      orphans.add(branch.getRef());
      RefName upstreamRef = branch instanceof LocalBranch ? ((LocalBranch)branch).getUpstream() : null;
      if (upstreamRef != null) {
        orphans.add(upstreamRef);
      }
    }

    return new RefsSnapshot(headRefSink.current(), typicalNames, developMergeRef, developerNames, remoteNames, mergeRefs, tagRefs, orphans, allBranches, tagItems, stashItems, localBranchItems, headBranch, displayBranches, firstStash, tsortedTagRefs);
  }

  /**
   * Each collection is wrapped as an unmodifiable view, not copied. create keeps no other
   * reference to them, so the snapshot's contents do not change afterwards.
   */
  private RefsSnapshot(@NotNull RefName head, @NotNull Set localBranches, @Nullable RefName upstream, @NotNull Set remoteBranches, @NotNull Set tags, @NotNull Set mergedRefs, @NotNull Set unmergedRefs, @NotNull Set detachedRefs, @NotNull Set pendingRefs, @NotNull Set staleRefs, @NotNull Set orphanRefs, @NotNull Set hiddenRefs, @Nullable Branch headEntry, @NotNull Set taggedRefs, @Nullable StashItem stashes, @NotNull List rawRefs) {
    this.head = head;
    this.upstream = upstream;
    this.headEntry = headEntry;
    this.localBranches = Collections.unmodifiableSet(localBranches);
    this.remoteBranches = Collections.unmodifiableSet(remoteBranches);
    this.tags = Collections.unmodifiableSet(tags);
    this.mergedRefs = Collections.unmodifiableSet(mergedRefs);
    this.unmergedRefs = Collections.unmodifiableSet(unmergedRefs);
    this.detachedRefs = Collections.unmodifiableSet(detachedRefs);
    this.pendingRefs = Collections.unmodifiableSet(pendingRefs);
    this.staleRefs = Collections.unmodifiableSet(staleRefs);
    this.hiddenRefs = Collections.unmodifiableSet(hiddenRefs);
    this.orphanRefs = Collections.unmodifiableSet(orphanRefs);
    this.taggedRefs = Collections.unmodifiableSet(taggedRefs);
    this.stashes = stashes;
    this.rawRefs = Collections.unmodifiableList(rawRefs);
  }

  @NotNull
  public RefName getHead() {
    return this.head;
  }

  @Nullable
  public RefName getUpstream() {
    return this.upstream;
  }

  @NotNull
  public Set getLocalBranches() {
    return this.localBranches;
  }

  @NotNull
  public Set getRemoteBranches() {
    return this.remoteBranches;
  }

  @NotNull
  public Set getTags() {
    return this.tags;
  }

  @NotNull
  public Set getMergedRefs() {
    return this.mergedRefs;
  }

  @NotNull
  public Set getUnmergedRefs() {
    return this.unmergedRefs;
  }

  @NotNull
  public Set getDetachedRefs() {
    return this.detachedRefs;
  }

  @NotNull
  public Set getPendingRefs() {
    return this.pendingRefs;
  }

  @NotNull
  public Set getHiddenRefs() {
    return this.hiddenRefs;
  }

  @NotNull
  public Set getTagRefs() {
    return this.taggedRefs;
  }

  @NotNull
  public Set getOrphanRefs() {
    return this.orphanRefs;
  }

  @NotNull
  public Set getStaleRefs() {
    return this.staleRefs;
  }

  @Nullable
  public Branch getHeadEntry() {
    return this.headEntry;
  }

  @Nullable
  public StashItem getStashes() {
    return this.stashes;
  }

  @NotNull
  public List getRawRefs() {
    return this.rawRefs;
  }

  /**
   * Same result as compare, which delegates to compareWithOptions with mimic set to true.
   */
  public int compareRefs(RefName a, RefName b, boolean smart) {
    return compare(a, b, smart);
  }

  public int compare(RefName a, RefName b, boolean smart) {
    return this.compareWithOptions(a, b, smart, true);
  }

  /**
   * Order of tie-breaks: NONE sorts before every other ref and equals only itself. In smart mode,
   * membership in localBranches and then remoteBranches decides first. After that come rankOf, the
   * tag sort key, the mimic name comparison, and finally a plain comparison of full names.
   */
  public int compareWithOptions(RefName a, RefName b, boolean smart, boolean mimic) {
    if (a == RefName.NONE) {
      return b == RefName.NONE ? 0 : -1;
    } else if (b == RefName.NONE) {
      return 1;
    } else {
      int c;
      if (smart) {
        c = Ordering.compare(this.localBranches.contains(a), this.localBranches.contains(b));
        if (c != 0) {
          return c;
        }

        c = Ordering.compare(this.remoteBranches.contains(a), this.remoteBranches.contains(b));
        if (c != 0) {
          return c;
        }
      }

      c = Ordering.compare(RefsSnapshot.rankOf(a), RefsSnapshot.rankOf(b));
      if (c != 0) {
        return c;
      } else {
        TagInfo tag1 = a.getTagInfo();
        TagInfo tag2 = b.getTagInfo();
        // A ref without tag info passes null here, so how it sorts against tagged refs is decided
        // by Ordering.compare.
        c = Ordering.compare(tag1 != null ? (Comparable)tag1.getSortKey() : null, tag2 != null ? (Comparable)tag2.getSortKey() : null);
        if (c != 0) {
          return c;
        } else {
          c = Ordering.compare(a.getFullName(), b.getFullName(), mimic);
          // The plain full-name comparison settles any tie that the mimic comparison leaves.
          return c != 0 ? c : Ordering.compare((Comparable)a.getFullName(), (Comparable)b.getFullName());
        }
      }
    }
  }

  /**
   * Only short names are compared, so a local branch with no tracking target never counts as
   * differing.
   */
  private static boolean differsByName(@NotNull RefName ref, @Nullable RefName target) {
    if (target == null) {
      return false;
    } else {
      return !target.getShortName().equals(ref.getShortName());
    }
  }

  /**
   * Applies only to a branch without a tracking target while a tag ref was selected. It is pending
   * when the ref built from that tag and branch is among the graph context's known refs.
   */
  private static boolean isPendingMerge(@NotNull RefName ref, @Nullable RefName target, @Nullable TagInfo current, @NotNull GraphContext context) {
    if (target == null && current != null) {
      RefName down = RefName.of(current, ref);
      return context.getKnownRefs().contains(down);
    } else {
      return false;
    }
  }

  /**
   * Local branches rank 1, remote branches 2, tags 3 and anything else 4. compareWithOptions
   * compares these numbers before any tag key or name.
   */
  private static int rankOf(@NotNull RefName ref) {
    if (ref.isLocalBranch()) {
      return 1;
    } else if (ref.isRemoteBranch(true)) {
      return 2;
    } else {
      return ref.isTag() ? 3 : 4;
    }
  }

  // the local and remote branches and the tags
  @NotNull
  public Set<RefName> getRefs() {
    // Each call gives a new mutable set, so a caller's changes never reach the snapshot. Insertion
    // order is local branches, then remote branches, then tags, and a name found in several sets
    // appears once at its first position.
    final Set<RefName> refs = new java.util.LinkedHashSet<>(this.localBranches);
    refs.addAll(this.remoteBranches);
    refs.addAll(this.tags);
    return refs;
  }
}
