/*
 * Reads refs and config from the JGit repository held by Repository2. Each call goes back to the
 * repository, except that lookup fixes its names and current branch when made. Most ref read
 * errors end as null or empty results instead of exceptions. pathOf turns a RefName into the full
 * path that resolve hands to JGit, and StoredRef adapts a JGit Ref to RefEntry.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs and ref-related config of a repository, read live from the repository.
 */
public final class RefStore {
  private final Repository2 repository;

  RefStore(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  // the branch the default remote's HEAD points to, else init.defaultBranch, else "master"
  public static @NotNull RefName defaultRef(@Nullable RefStore store) {
    // A null store skips both lookups and gives master.
    if (store != null) {
      try {
        // Only origin's HEAD is consulted, and only when symbolic: a target
        // refs/remotes/origin/main becomes the remote-tracking name origin/main, not a local
        // branch.
        final Ref remoteHead = store.repository.repo.exactRef(Constants.R_REMOTES + "origin/" + Constants.HEAD);
        if (remoteHead != null && remoteHead.isSymbolic()) {
          return RefName.of(remoteHead.getTarget().getName());
        }
      } catch (IOException e) {
        // unreadable: fall back to the config
      }
      // A short value such as main becomes a local branch through RefName.of.
      final String name = store.getConfigValue("init", null, "defaultBranch");
      if (!StringUtil.isEmpty(name)) {
        return RefName.of(name);
      }
    }
    return RefName.of("master");
  }

  public @Nullable String getConfigValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return repository.repo.getConfig().getString(section, subsection, name);
  }

  // all tags; hidden when norterex.refLimit.tagExcludeRegEx matches their name
  public @NotNull List<TagRef> getAll() {
    // A missing, empty or unparsable pattern gives null, so no tag is hidden.
    final Pattern exclude = compile(getConfigValue("norterex", "refLimit", "tagExcludeRegEx"));
    final List<TagRef> tags = new ArrayList<>();
    for (Ref ref : refs(Constants.R_TAGS)) {
      final RefName name = RefName.of(ref.getName());
      TagInfo info = null;
      try {
        info = repository.readTagInfo(ObjectId.of(ref.getObjectId()));
      } catch (GitException e) {
        // a lightweight tag (no tag object)
      }
      // Hidden tags stay in the list, only flagged; matches() needs the whole short name, so v1.*
      // flags v1.2 but not rc-v1.2.
      tags.add(new TagRef(name, info, exclude != null && exclude.matcher(name.getShortName()).matches()));
    }
    return tags;
  }

  // the commit the ref resolves to (tags peeled), null if it does not exist
  public @Nullable IdSource resolve(@NotNull RefName ref) {
    try {
      // ^{commit} peels an annotated tag to its commit; IO and runtime errors also give null.
      return ObjectIds.ofNullable(repository.repo.resolve(pathOf(ref) + "^{commit}"));
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  // a lookup over the current refs (branches, remote-tracking branches, tags and HEAD)
  // the local branches
  public @NotNull List<RefName> getBranches() {
    final List<RefName> branches = new java.util.ArrayList<>();
    for (RefEntry entry : repository.getRefEntries()) {
      // Remote-tracking branches, tags and HEAD fail this prefix test and are skipped.
      if (entry.getName().startsWith(RefName.HEADS)) {
        branches.add(RefName.of(entry.getName()));
      }
    }
    return branches;
  }

  /**
   * Names and the current branch are read once here, while resolve and findId read the repository
   * on every call.
   */
  public @NotNull ObjectLookup lookup() {
    final List<String> names = new ArrayList<>();
    for (Ref ref : refs(Constants.R_REFS)) {
      final String name = ref.getName();
      // Other namespaces under refs/, such as refs/stash, are left out.
      if (name.startsWith(Constants.R_HEADS) || name.startsWith(Constants.R_REMOTES) || name.startsWith(Constants.R_TAGS)) {
        names.add(name);
      }
    }
    // getRefsByPrefix with refs/ does not yield HEAD, so it is added here; RefName.of gives a name
    // equal to RefName.HEAD.
    names.add(Constants.HEAD);
    final Collection<RefName> refNames = names.stream().map(RefName::of).collect(Collectors.toUnmodifiableList());
    final RefName current = currentBranch(repository.repo);
    return new ObjectLookup() {
      @Override
      public @NotNull Collection<RefName> getRefNames() {
        return refNames;
      }

      @Override
      public @Nullable IdSource resolve(@NotNull RefName name) {
        return RefStore.this.resolve(name);
      }

      @Override
      public @Nullable IdSource findId(@Nullable RefName name) {
        // Unlike resolve, a null name is allowed and gives null.
        return name != null ? RefStore.this.resolve(name) : null;
      }

      @Override
      public @Nullable RefName getCurrent() {
        return current;
      }
    };
  }

  // the full ref path of a name: refs/heads/x, refs/remotes/r/x, refs/tags/x or HEAD
  static @NotNull String pathOf(@NotNull RefName ref) {
    // Checked first: HEAD has no remote and no tag flag, so the last branch would turn it into
    // refs/heads/HEAD.
    if (ref.isHead()) {
      return Constants.HEAD;
    }
    if (ref.isTag()) {
      return Constants.R_TAGS + ref.getShortName();
    }
    final RemoteName remote = ref.getRemote();
    // E.g. origin/main gives refs/remotes/origin/main and main gives refs/heads/main.
    return remote != null ? Constants.R_REMOTES + remote.getName() + "/" + ref.getShortName() : Constants.R_HEADS + ref.getShortName();
  }

  // the branch HEAD points to (also when unborn), null when detached
  static @Nullable RefName currentBranch(@NotNull Repository repo) {
    try {
      final Ref head = repo.exactRef(Constants.HEAD);
      // A HEAD pointing outside refs/heads also gives null.
      return head != null && head.isSymbolic() && head.getTarget().getName().startsWith(Constants.R_HEADS)
             ? RefName.of(head.getTarget().getName()) : null;
    } catch (IOException e) {
      return null;
    }
  }

  private @NotNull List<Ref> refs(@NotNull String prefix) {
    try {
      // With an unreadable ref database getAll finds no tags and lookup lists only HEAD.
      return repository.repo.getRefDatabase().getRefsByPrefix(prefix);
    } catch (IOException e) {
      return Collections.emptyList();
    }
  }

  private static @Nullable Pattern compile(@Nullable String regex) {
    try {
      // A bad pattern is dropped instead of failing getAll.
      return StringUtil.isEmpty(regex) ? null : Pattern.compile(regex);
    } catch (PatternSyntaxException e) {
      return null;
    }
  }

  // a ref as read from the ref database
  static final class StoredRef implements RefEntry {
    private final Ref ref;

    StoredRef(@NotNull Ref ref) {
      this.ref = ref;
    }

    @Override
    public boolean isSymbolic() {
      return ref.isSymbolic();
    }

    @Override
    public boolean isPeeled() {
      return ref.isPeeled();
    }

    @Override
    public @NotNull RefEntry getTarget() {
      // A new wrapper on each call; for a non-symbolic ref JGit returns the ref itself as its
      // target.
      return new StoredRef(ref.getTarget());
    }

    @Override
    public @NotNull ObjectId getObjectId() {
      return ObjectId.of(ref.getObjectId());
    }

    @Override
    public @Nullable ObjectId getPeeledId() {
      // JGit holds a peeled id only for a peeled ref pointing at an annotated tag; null otherwise.
      return ref.getPeeledObjectId() != null ? ObjectId.of(ref.getPeeledObjectId()) : null;
    }

    @Override
    public String getName() {
      return ref.getName();
    }

    // the file-entry members of RefEntry do not apply to a ref
    @Override
    public @Nullable RefListing getListing() {
      return null;
    }

    @Override
    public long getSize() {
      // getSize, getLastModified and getFile throw, so a caller given a RefEntry must not ask a
      // StoredRef for file data.
      throw new UnsupportedOperationException("a ref is no file");
    }

    @Override
    public long getLastModified() {
      throw new UnsupportedOperationException("a ref is no file");
    }

    @Override
    public @Nullable Object getFingerprint() {
      return null;
    }

    @Override
    public @NotNull java.io.File getFile() {
      throw new UnsupportedOperationException("a ref is no file");
    }
  }
}
