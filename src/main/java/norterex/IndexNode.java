/*
 * A single node of an IndexTree, holding up to four index stages, the HEAD entry's id and mode,
 * flag bits and its children. While the tree is built, children go into a name-sorted TreeMap.
 * freeze turns that map into a sorted array, after which addChild fails and exact lookups
 * binary-search the array. Most IndexEntry getters derive from the main stage chosen by getEntry
 * or from the HEAD fields set by setStat.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node of an IndexTree: a directory or a file path with its index stages and HEAD entry.
 */
public final class IndexNode implements IndexEntry {
  private static final IndexNode[] NO_NODES = new IndexNode[0];

  private final int id;
  private RepoPath path;
  private final String name;
  private final @Nullable IndexNode parent;
  /**
   * Non-null only while building; null marks the node as frozen.
   */
  private @Nullable TreeMap<String, IndexNode> building = new TreeMap<>();
  /**
   * Empty until freeze, so code reading children before the node is frozen sees none.
   */
  private IndexNode[] children = NO_NODES;
  /**
   * Indexed by stage number 0 to 3; a null slot means there is no entry of that stage.
   */
  private final IndexStage[] stages = new IndexStage[4];
  /**
   * Combines the stage masks set by update with the single change bit set by setChangeType.
   */
  private int flags;
  private boolean tracked;
  private boolean assumeValid;
  private @Nullable IdSource statHash;
  private @Nullable FileMode statMode;
  private ChangeType changeType = ChangeType.unchanged;

  /**
   * tracked is copied from the parent only at creation, so marking a parent tracked later does not
   * reach children created before it.
   */
  IndexNode(int id, @NotNull RepoPath path, @NotNull String name, @Nullable IndexNode parent) {
    this.id = id;
    this.path = path;
    this.name = name;
    this.parent = parent;
    // everything below a sparse directory entry is covered by it
    this.tracked = parent != null && parent.tracked;
  }

  public int getId() {
    return id;
  }

  public @NotNull String getName() {
    return name;
  }

  @Override
  public @NotNull RepoPath getPath() {
    return path;
  }

  /**
   * A child with the same name replaces the earlier one, because the map is keyed by name.
   */
  void addChild(@NotNull IndexNode child) {
    if (building == null) {
      throw new IllegalStateException("frozen");
    }
    building.put(child.name, child);
  }

  /**
   * Exact lookup unless ignoreCase; a case-insensitive lookup gives the exact match if there is one,
   * otherwise the only match, or null if unique is set and several names match.
   */
  @Nullable
  IndexNode getChild(@NotNull String childName, boolean ignoreCase, boolean unique) {
    // Example: children "README" and "Readme", looking up "readme" while ignoring case. There is
    // no exact match and there are two matches, so the result is null when unique is set.
    // Otherwise it is "README", which sorts first because uppercase letters come before lowercase
    // ones.
    IndexNode exact = null;
    final List<IndexNode> matches = getChildren(childName, ignoreCase);
    for (IndexNode child : matches) {
      if (child.name.equals(childName)) {
        exact = child;
      }
    }
    if (exact != null || matches.isEmpty()) {
      return exact;
    }
    return matches.size() == 1 || !unique ? matches.get(0) : null;
  }

  @NotNull
  List<IndexNode> getChildren(@NotNull String childName, boolean ignoreCase) {
    if (!ignoreCase) {
      final IndexNode child;
      // While building, the TreeMap answers directly. Afterwards indexOf searches the array, which
      // works because the array keeps the map's String order.
      if (building != null) {
        child = building.get(childName);
      } else {
        final int i = indexOf(childName);
        child = i >= 0 ? children[i] : null;
      }
      return child != null ? Collections.singletonList(child) : Collections.emptyList();
    }
    // Case-insensitive lookups scan every child and lower-case with Locale.ROOT, so the result
    // does not depend on the default locale.
    final String lower = childName.toLowerCase(Locale.ROOT);
    final List<IndexNode> result = new ArrayList<>();
    for (IndexNode child : building != null ? building.values().toArray(NO_NODES) : children) {
      if (child.name.toLowerCase(Locale.ROOT).equals(lower)) {
        result.add(child);
      }
    }
    return result;
  }

  // children sorted by name; the tree must be frozen
  @NotNull
  IndexNode[] getEntries() {
    return children;
  }

  @Override
  public @NotNull IndexEntry[] getChildren() {
    return children;
  }

  void freeze(boolean updatePaths) {
    // An already frozen node returns at once, and its subtree is not visited again.
    if (building == null) {
      return;
    }
    // The array keeps the TreeMap's name order, which the binary search in indexOf relies on.
    children = building.values().toArray(NO_NODES);
    building = null;
    for (IndexNode child : children) {
      // With updatePaths each child's path is rebuilt from its parent's path top down, before the
      // child's own children are frozen.
      if (updatePaths) {
        child.path = path.child(child.name);
      }
      child.freeze(updatePaths);
    }
  }

  /**
   * Records an index entry of the given stage (or, for Stage.IGNORED, a HEAD entry expanded below a
   * sparse directory) and sets the stage's bit in the flags.
   */
  void update(@NotNull Stage stage, @NotNull IdSource objectId, @NotNull FileMode mode, boolean skipWorktree, boolean intentToAdd,
              long ctimeNanos, long mtimeNanos, long size) {
    // A later update of the same stage replaces the earlier entry, and the stage bit stays set.
    stages[stage.getNumber()] = new IndexStage(stage, objectId, mode, skipWorktree, intentToAdd, ctimeNanos, mtimeNanos, size);
    flags |= stage.getMask();
  }

  void setStat(@NotNull IdSource objectId, @NotNull FileMode mode) {
    statHash = objectId;
    statMode = mode;
  }

  void setAssumeValid(boolean assumeValid) {
    this.assumeValid = assumeValid;
  }

  void setTracked(boolean tracked) {
    this.tracked = tracked;
  }

  void setChangeType(@NotNull ChangeType changeType) {
    this.changeType = changeType;
    // The three change bits are cleared first so at most one is set. intentToAdd counts as added,
    // and unchanged sets none.
    flags &= ~(Stage.ADDED.getMask() | Stage.MODIFIED.getMask() | Stage.DELETED.getMask());
    if (changeType == ChangeType.added || changeType == ChangeType.intentToAdd) {
      flags |= Stage.ADDED.getMask();
    } else if (changeType == ChangeType.modified) {
      flags |= Stage.MODIFIED.getMask();
    } else if (changeType == ChangeType.removed) {
      flags |= Stage.DELETED.getMask();
    }
  }

  @Override
  public int getFlags() {
    return flags;
  }

  @Override
  public @Nullable IndexStage getEntry() {
    // for a conflict: ours, else theirs, else base
    for (int number : new int[]{0, 2, 3, 1}) {
      if (stages[number] != null) {
        return stages[number];
      }
    }
    return null;
  }

  @Override
  public @Nullable IndexStage getStage(@Nullable Stage stage) {
    return stage != null ? stages[stage.getNumber()] : getEntry();
  }

  @Override
  public @Nullable IndexStage getStageEntry(@NotNull Stage stage) {
    return stages[stage.getNumber()];
  }

  @Override
  public int getStage() {
    final IndexStage entry = getEntry();
    return entry != null ? entry.getStage().getNumber() : 0;
  }

  @Override
  public @Nullable IdSource getIndexHash() {
    final IndexStage entry = getEntry();
    return entry != null ? entry.getHash() : null;
  }

  @Override
  public @Nullable IdSource getIndexId() {
    return getIndexHash();
  }

  @Override
  public @Nullable FileMode getIndexMode() {
    final IndexStage entry = getEntry();
    return entry != null ? entry.getMode() : null;
  }

  @Override
  public @Nullable FileMode getFileMode() {
    return getIndexMode();
  }

  @Override
  public long getModifiedNanos() {
    final IndexStage entry = getEntry();
    return entry != null ? entry.getModifiedNanos() : 0;
  }

  @Override
  public @Nullable IdSource getStatHash() {
    return statHash;
  }

  @Override
  public @Nullable IdSource getHeadId() {
    return statHash;
  }

  @Override
  public @Nullable FileMode getStatMode() {
    return statMode;
  }

  @Override
  public @NotNull ChangeType getChangeType() {
    return changeType;
  }

  @Override
  public boolean isTracked() {
    return tracked;
  }

  @Override
  public boolean isTrackedGitLink() {
    // A node counts when it has an index or HEAD id, or when any descendant does, checked
    // recursively. Before freeze the children array is empty, so only the node itself counts.
    if (getIndexHash() != null || statHash != null) {
      return true;
    }
    for (IndexNode child : children) {
      if (child.isTrackedGitLink()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public @NotNull EntryType getType() {
    // The index mode is preferred over the HEAD mode. With neither the node is a directory,
    // GITLINK makes it a submodule, and any other mode a file.
    final FileMode mode = getIndexMode() != null ? getIndexMode() : statMode;
    if (mode == null) {
      return EntryType.directory;
    }
    return mode == FileMode.GITLINK ? EntryType.submodule : EntryType.file;
  }

  @Override
  public int getStageBits() {
    // Keeps only the base, ours and theirs masks and drops any other bits, such as the change
    // bits.
    return flags & (Stage.BASE.getMask() | Stage.OURS.getMask() | Stage.THEIRS.getMask());
  }

  @Override
  public @Nullable IdSource getObjectId() {
    return getIndexHash();
  }

  @Override
  public @Nullable IdSource getOtherId() {
    return statHash;
  }

  @Override
  public @Nullable FileMode getIndexStatus() {
    return getIndexMode();
  }

  @Override
  public @Nullable FileMode getWorkingStatus() {
    return statMode;
  }

  @Override
  public @Nullable FileMode getHeadFileMode() {
    return statMode;
  }

  @Override
  public boolean isDeleted() {
    return changeType == ChangeType.removed;
  }

  @Override
  public boolean isAssumeValid() {
    return assumeValid;
  }

  @Override
  public boolean isSkipWorktree() {
    final IndexStage entry = getEntry();
    return entry != null && entry.isSkipWorktree();
  }

  @Override
  public long getChangedNanos() {
    final IndexStage entry = getEntry();
    return entry != null ? entry.getCreatedNanos() : 0;
  }

  @Override
  public long getMtime() {
    // Integer division truncates, so 1_999_999 ns gives 1 ms.
    return getModifiedNanos() / 1_000_000L;
  }

  @Override
  public long getCtime() {
    return getChangedNanos() / 1_000_000L;
  }

  @Override
  public int getSize() {
    final IndexStage entry = getEntry();
    // The cast keeps the low 32 bits, so a 5_000_000_000-byte file reports 705_032_704.
    return entry != null ? (int) entry.getSize() : 0;
  }

  private int indexOf(String childName) {
    int low = 0;
    int high = children.length - 1;
    while (low <= high) {
      // The unsigned shift keeps the midpoint non-negative even if low + high overflows int.
      final int mid = (low + high) >>> 1;
      final int c = children[mid].name.compareTo(childName);
      if (c < 0) {
        low = mid + 1;
      } else if (c > 0) {
        high = mid - 1;
      } else {
        return mid;
      }
    }
    return -1;
  }

  @Override
  public String toString() {
    return path.toString();
  }
}
