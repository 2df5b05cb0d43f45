package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch or tag name; remote-tracking branches carry their remote ("origin/main").
 */
public final class RefName implements NamedCommitId, CommitHandle {
  static final String HEADS = "refs/heads/";
  static final String REMOTES = "refs/remotes/";
  static final String TAGS = "refs/tags/";

  private final @Nullable RemoteName remote;
  private final String name;
  private final boolean tag;

  private RefName(@Nullable RemoteName remote, @NotNull String name, boolean tag) {
    this.remote = remote;
    this.name = name;
    this.tag = tag;
  }

  /**
   * Accepts full ref names (refs/heads/x, refs/remotes/origin/x, refs/tags/x); any other name is a
   * local branch.
   */
  public static @NotNull RefName of(@NotNull String name) {
    if (name.startsWith(HEADS)) {
      return new RefName(null, name.substring(HEADS.length()), false);
    }
    if (name.startsWith(TAGS)) {
      return new RefName(null, name.substring(TAGS.length()), true);
    }
    if (name.startsWith(REMOTES)) {
      final String rest = name.substring(REMOTES.length());
      final int slash = rest.indexOf('/');
      // slash > 0 needs a non-empty remote name; without one the whole string falls through to the
      // local-branch case below.
      if (slash > 0) {
        // Splits at the first slash: refs/remotes/origin/feature/x gives remote origin and branch
        // feature/x.
        return ofRemote(rest.substring(0, slash), rest.substring(slash + 1));
      }
    }
    return new RefName(null, name, false);
  }

  public static @NotNull RefName ofRemote(@NotNull String remote, @NotNull String branch) {
    return new RefName(new RemoteName(remote), branch, false);
  }

  public boolean isBranch(boolean localOnly) {
    // Tags are never branches; localOnly also excludes remote-tracking branches.
    return !tag && (remote == null || !localOnly);
  }

  // a local or remote-tracking branch
  public boolean isBranch() {
    return isBranch(false);
  }

  public boolean isLocal() {
    return !tag && remote == null;
  }

  public @Nullable RemoteName getRemote() {
    return remote;
  }

  // the name without remote
  public @NotNull String getShortName() {
    return name;
  }

  public @NotNull String getName() {
    return getShortName();
  }

  // "origin/main" for remote-tracking branches, else the short name
  public @NotNull String getFullName() {
    return remote != null ? remote.getName() + "/" + name : name;
  }

  // the full ref: refs/heads/x, refs/remotes/origin/x, refs/tags/x
  @Override
  public @NotNull String getFullId() {
    // HEAD stays bare. Example: remote origin and name main give refs/remotes/origin/main; NONE
    // gives "refs/heads/".
    return tag ? TAGS + name : remote != null ? REMOTES + remote.getName() + "/" + name : name.equals("HEAD") ? name : HEADS + name;
  }

  @Override
  public @NotNull String getShortId() {
    return getFullName();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RefName)) {
      return false;
    }
    final RefName other = (RefName) o;
    // A tag and a branch with the same name differ, as do branches that differ only in remote.
    return tag == other.tag && name.equals(other.name) && Objects.equals(remote, other.remote);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields equals compares.
    return Objects.hash(remote, name, tag);
  }

  @Override
  public String toString() {
    return getFullName();
  }

  /**
   * A local name with no remote; a remote's HEAD is not equal to it.
   */
  public static final RefName HEAD = new RefName(null, "HEAD", false);

  // one name for a branch and its remote-tracking branches: the local branch
  public static @NotNull RefName canonical(@NotNull RefName ref) {
    return toLocal(ref);
  }

  // the branch's name without the remote, e.g. "main" for "origin/main"
  public @NotNull String getBranchName() {
    return name;
  }

  // the name of ref, "<none>" for null
  public static @NotNull String nameOf(@Nullable RefName ref) {
    return ref != null ? ref.getName() : "<none>";
  }
  // no ref (sorts first)
  public static final RefName NONE = new RefName(null, "", false);

  // the local branch of the same short name as a remote-tracking branch; other refs as they are
  public static @NotNull RefName toLocal(@NotNull RefName ref) {
    // A remote's HEAD becomes HEAD here.
    return ref.remote != null ? new RefName(null, ref.name, false) : ref;
  }

  // the branch without its remote ("main" for "origin/main"); other refs as they are
  public static @NotNull RefName withoutRemote(@NotNull RefName ref) {
    return toLocal(ref);
  }

  // a named ref (not NONE); symbolic allows HEAD
  public boolean exists(boolean symbolic) {
    // NONE never exists; HEAD does only when symbolic is true, while a remote's HEAD exists either
    // way.
    return !name.isEmpty() && (symbolic || !equals(HEAD));
  }

  public boolean isTag() {
    return tag;
  }

  // HEAD itself
  public boolean isHead() {
    return remote == null && !tag && "HEAD".equals(name);
  }

  // HEAD or a remote's HEAD (symbolic refs)
  public boolean isSymbolic() {
    return !tag && "HEAD".equals(name);
  }

  // a branch under refs/heads
  public boolean isLocalBranch() {
    // HEAD and NONE are local but not local branches.
    return isLocal() && !isHead() && this != NONE;
  }

  // a remote-tracking branch; a remote's HEAD only with includeHead
  public boolean isRemoteBranch(boolean includeHead) {
    return remote != null && (includeHead || !"HEAD".equals(name));
  }

  // as shown to the user: "main", "origin/main", "v1"
  public @NotNull String getDisplayName() {
    return getFullName();
  }

  public @NotNull String shortName() {
    return name;
  }

  // a name carries no tag details (see TagRef)
  public @Nullable TagInfo getTagInfo() {
    return null;
  }

  // the local branch of the same name as a remote-tracking branch, else the ref itself
  public static @NotNull RefName baseOf(@NotNull RefName ref) {
    // Gives the same result as toLocal.
    return ref.remote != null ? new RefName(null, ref.name, false) : ref;
  }

  // the tag named like the given tag
  public static @NotNull RefName of(@NotNull TagInfo tag, @NotNull RefName ref) {
    return new RefName(null, tag.getName(), true);
  }

  // the branch of the same short name on the remote
  public static @NotNull RefName fromRemote(@NotNull Remote remote, @NotNull RefName ref) {
    // Keeps the short name and takes the remote from the given one, e.g. origin and main give
    // origin/main.
    return ofRemote(remote.getName(), ref.name);
  }

  // tags can be shown in tag groups
  public boolean isGroupable() {
    return tag;
  }

  // a name Git accepts for a ref; with branchOnly it must be a branch as well
  public boolean isValid(boolean branchOnly) {
    // NONE, HEAD and any remote's HEAD are never valid, nor tags when branchOnly is set.
    if (this == NONE || isSymbolic() || branchOnly && !isBranch()) {
      return false;
    }
    // Git's own ref-name rules decide, checked on the full ref name.
    return org.eclipse.jgit.lib.Repository.isValidRefName(getFullId().startsWith("refs/") ? getFullId() : HEADS + name);
  }
}
