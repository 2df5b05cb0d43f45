/*
 * Captures a repository's refs at one moment. readRefs walks every ref entry, drops tags and
 * remote branches that fail optional configured regexes, and resolves each remaining ref to an id.
 * It records tag info for annotated tags, then adds HEAD and the current branch. An instance
 * answers lookups by ref name from its map, and the static helpers turn a snapshot into a reverse
 * lookup, a plain map or a tag list. resolveTarget instead reads tag info live from the
 * repository.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefSnapshot {
  /**
   * Orders by full name in plain string order.
   */
  private static final Comparator<RefName> NAME_COMPARATOR = Comparator.comparing((RefName r) -> r.getFullName());

  private static final Logger2 LOG = LogFactory.getLogger("norterex.core");
  /**
   * Read once when the class loads, so later changes to the option do not reach the two-argument
   * readRefs.
   */
  private static final boolean LOAD_TAG_DETAILS = new LoadTagDetailsOption().getValue();

  public static RefSnapshot empty() {
    // No head, no branch, empty maps and zero read time; the default ref is computed without a
    // store.
    return new RefSnapshot(null, null, Collections.emptyMap(), Collections.emptyMap(), RefStore.defaultRef((RefStore)null), 0, false);
  }

  public static RefSnapshot readRefs(Repository2 rep, boolean readRefLimit) {
    return readRefs(rep, readRefLimit, LOAD_TAG_DETAILS);
  }

  static RefSnapshot readRefs(Repository2 rep, boolean readRefLimit, boolean loadTagDetails) {
    RefStore refStore = rep.getRefStore();

    Pattern remoteBranchExcludePattern;
    Pattern remoteBranchIncludePattern;
    Pattern tagExcludePattern;
    Pattern tagIncludePattern;

    // Without ref limits all four patterns stay null, and isExcluded then returns false for every
    // name.
    if (readRefLimit) {
      remoteBranchExcludePattern = compilePattern(refStore.getConfigValue("norterex", "refLimit", "remoteBranchExcludeRegEx"));
      remoteBranchIncludePattern = compilePattern(refStore.getConfigValue("norterex", "refLimit", "remoteBranchIncludeRegEx"));
      tagExcludePattern = compilePattern(refStore.getConfigValue("norterex", "refLimit", "tagExcludeRegEx"));
      tagIncludePattern = compilePattern(refStore.getConfigValue("norterex", "refLimit", "tagIncludeRegEx"));
    } else {
      remoteBranchExcludePattern = null;
      remoteBranchIncludePattern = null;
      tagExcludePattern = null;
      tagIncludePattern = null;
    }

    Map<RefName, IdSource> refValues = new HashMap<>();

    Map<RefName, TagInfo> refLimits = new HashMap<>();

    boolean refsReplaced = false;

    // The elapsed time covers only fetching the entries, not the resolving loop.
    long time = System.currentTimeMillis();

    List<RefEntry> entries = rep.getRefEntries();

    long readTime = System.currentTimeMillis();

    for (RefEntry refEntry : entries) {
      String entryName = refEntry.getName();

      // Set before the exclusion and validity checks, so a replace ref counts even when it is
      // later skipped.
      refsReplaced |= entryName.startsWith("refs/replace/");

      RefName ref = RefName.of(entryName);
      String shortName = ref.getShortName();

      // && binds tighter than ||, so each pattern pair applies only to its own kind of ref.
      // Matching uses the short name.
      if (ref.isTag() && isExcluded(shortName, tagIncludePattern, tagExcludePattern)
          || ref.isRemoteBranch(false) && isExcluded(shortName, remoteBranchIncludePattern, remoteBranchExcludePattern)) {
        LOG.debug(" ... excluded by regex.");
        continue;
      }

      ObjectId objectId = refEntry.getObjectId();
      IdSource id;

      try {
        // With details on, a peeled entry uses its peeled id, or its own id when no peeled id is
        // stored, and an unpeeled entry is resolved through findCommitId. With details off, the
        // raw id is used, so an annotated tag keeps its tag-object id and gets no tag info below.
        if (loadTagDetails) {
          id = null;
          if (refEntry.isPeeled()) {
            ObjectId peeledId = refEntry.getPeeledId();
            id = peeledId != null ? peeledId : objectId;
          }

          if (id == null) {
            id = rep.findCommitId(objectId);
          }
        } else {
          id = objectId;
        }
      } catch (InvalidObjectIdException e) {
        LOG.warn("Ref '" + ref + "' has no valid objectId.");
        continue;
      } catch (NotCommitException e) {
        LOG.warn("Ref '" + ref + "' does not point to commit/tag.");
        continue;
      }

      refValues.put(ref, id);

      // A tag whose stored id differs from its resolved id is annotated, so its info is read from
      // the tag object. A failed read only logs, and the ref stays in refValues.
      if (ref.isTag() && !Objects.equals(objectId, id)) {
        try {
          refLimits.put(ref, rep.readTagInfo(objectId));
        } catch (GitException e) {
          LOG.warn("Invalid annotated tag '" + ref + "': " + e.getMessage());
        }
      }
    }

    Pair<RefName, IdSource> state = rep.getHeadState();

    RefName currentBranch = state.first;
    IdSource head = state.second;

    // HEAD is recorded only when the repository reports one. A current branch missing from the
    // entries is added, pointing at the same id.
    if (head != null) {
      refValues.put(RefName.HEAD, head);
      if (currentBranch != null && !refValues.containsKey(currentBranch)) {
        LOG.warn("The current branch '" + currentBranch + "' is not present in "
                + "the read ref-state; this may indicate a temporary inconsistency in the repository. "
                + "The internal ref-state will now be fixed to include the current branch, too.");
        refValues.put(currentBranch, head);
      }
    }

    // Passes only the entry-fetch time as readMillis.
    return new RefSnapshot(head, currentBranch, refValues, refLimits, RefStore.defaultRef(refStore), readTime - time, refsReplaced);
  }

  @Nullable
  public static TagInfo resolveTarget(RefName refName, Repository2 repository) {
    if (!refName.isTag()) {
      return null;
    }
    try {
      // Looks the ref up afresh rather than using any snapshot, so a deleted tag logs a warning
      // and yields null.
      RefEntry ref = repository.findRef(refName.getFullName());
      if (ref != null) {
        return repository.readTagInfo(ref.getObjectId());
      } else {
        LOG.warn("Ref '" + refName.getFullName() + "' not found anymore.");
      }
    } catch (GitException e) {
      LOG.error(e.getMessage());
    }
    return null;
  }

  @NotNull
  public static RefMap toLookup(@NotNull RefSnapshot refSnapshot) {
    // Makes one put per ref name, HEAD included when present.
    RefMap res = RefMap.create();
    for (RefName refName : refSnapshot.getRefNames()) {
      res.put(refSnapshot.getObjectId(refName), refName);
    }
    return res;
  }

  @NotNull
  public static Map<RefName, IdSource> toHashMap(@NotNull RefSnapshot refSnapshot) {
    Map<RefName, IdSource> res = new HashMap<>();
    for (RefName refName : refSnapshot.getRefNames()) {
      res.put(refName, refSnapshot.getObjectId(refName));
    }
    return res;
  }

  public static List<RefName> listTags(RefSnapshot refSnapshot) {
    List<RefName> res = new ArrayList<>();
    // The result follows the set's iteration order, not a sorted one.
    for (RefName refName : refSnapshot.getRefNames()) {
      if (refName.isTag()) {
        res.add(refName);
      }
    }
    return res;
  }

  private final IdSource head;
  private final RefName currentBranch;
  private final Map<RefName, IdSource> refValues;
  private final Map<RefName, TagInfo> refLimits;
  private final @NotNull RefName defaultRef;
  private final long readMillis;
  private final boolean refsReplaced;

  private RefSnapshot(@Nullable IdSource head, @Nullable RefName currentBranch, @NotNull Map<RefName, IdSource> refValues, @NotNull Map<RefName, TagInfo> refLimits, @NotNull RefName defaultRef, long readMillis, boolean refsReplaced) {
    this.head = head;
    this.currentBranch = currentBranch;
    this.refValues = refValues;
    this.refLimits = refLimits;
    this.defaultRef = defaultRef;
    this.readMillis = readMillis;
    this.refsReplaced = refsReplaced;
  }

  @Nullable
  public IdSource getHead() {
    return this.head;
  }

  @Nullable
  public RefName getCurrentBranch() {
    return this.currentBranch;
  }

  @NotNull
  public Set<RefName> getRefNames() {
    return Collections.unmodifiableSet(this.refValues.keySet());
  }

  @NotNull
  public List<RefName> getSortedRefNames() {
    return Iterables.toSortedList(this.refValues.keySet(), NAME_COMPARATOR);
  }

  @NotNull
  public IdSource getObjectId(@NotNull RefName refName) {
    IdSource res = this.refValues.get(refName);
    return res;
  }

  @Nullable
  public IdSource findObjectId(@NotNull RefName refName) {
    return this.refValues.get(refName);
  }

  /**
   * Same lookup as findObjectId, but a missing name throws instead of returning null.
   */
  @NotNull
  public IdSource requireObjectId(@NotNull RefName refName) throws GitException {
    IdSource objectId = this.findObjectId(refName);
    if (objectId == null) {
      throw new GitException("Could not resolved '" + refName.getFullName() + "'");
    } else {
      return objectId;
    }
  }

  /**
   * Present only for annotated tags read with tag details loaded.
   */
  @Nullable
  public TagInfo getRefLimit(@NotNull RefName refName) {
    return this.refLimits.get(refName);
  }

  @NotNull
  public Collection<IdSource> getRefValues() {
    return Collections.unmodifiableCollection(this.refValues.values());
  }

  @NotNull
  public List<RefValue> toRefList(Collection<RefName> refNames) {
    List<RefValue> res = new ArrayList<>();
    for (RefName refName : refNames) {
      IdSource objectId = this.refValues.get(refName);
      if (objectId != null) {
        res.add(new RefValue(objectId, refName));
      }
    }
    return res;
  }

  @NotNull
  public RefName getDefaultRef() {
    return this.defaultRef;
  }

  public long getReadMillis() {
    return readMillis;
  }

  public boolean hasRefsReplace() {
    return this.refsReplaced;
  }

  // A matching include pattern wins; if an include pattern is set, every other name is excluded.
  private static boolean isExcluded(String refName, @Nullable Pattern inPattern, @Nullable Pattern exPattern) {
    // For example, with include "release-.*" and exclude ".*", "release-1" is kept and "v1" is
    // excluded. With only exclude "tmp/.*", "main" is kept.
    if (inPattern != null && inPattern.matcher(refName).matches()) {
      return false;
    }
    if (exPattern != null && exPattern.matcher(refName).matches()) {
      return true;
    }
    return inPattern != null;
  }

  @Nullable
  private static Pattern compilePattern(String patternString) {
    // An unset or empty config value means no filter.
    if (StringUtil.isEmpty(patternString)) {
      return null;
    }

    try {
      return Pattern.compile(patternString);
    } catch (PatternSyntaxException e) {
      LOG.error(e.getMessage(), e);
      return null;
    }
  }
}
