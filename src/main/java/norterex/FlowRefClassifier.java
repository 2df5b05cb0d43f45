package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The kinds of refs of the branches tree, and which kind a ref is. */
public enum FlowRefClassifier {
  // a git-flow main line (develop, master): at the top of the tree
  ROOT,
  FEATURE,
  HOTFIX,
  RELEASE,
  SUPPORT,
  LOCAL_BRANCH,
  SUBTREE,
  TAG,
  META_REF,
  OTHER_REF,
  REMOTE_BRANCH;

  /**
   * The kind of the ref; git-flow kinds only with a git-flow configuration. Symbolic refs (HEAD,
   * origin/HEAD) have none: they are not shown.
   */
  @Nullable
  public static Classification classify(@NotNull RefName refName, @NotNull TaskRunner taskRunner, @Nullable GitFlowConfig config,
                                        @NotNull Entry repositoryEntry, @Nullable RefFilter localFilter) {
    // Symbolic refs and NONE get no kind, so callers must handle null.
    if (refName.isSymbolic() || refName == RefName.NONE) {
      return null;
    }
    // Tags are checked first, so a tag named like a flow branch is still a TAG.
    if (refName.isTag()) {
      return new Classification(TAG, null);
    }
    final RemoteName remoteName = refName.getRemote();
    final Remote remote = remoteName != null ? new Remote(remoteName.getName()) : null;
    // Without a git-flow configuration, every non-tag ref is only a local or a remote branch.
    if (config != null) {
      final String name = refName.getShortName();
      // A remote ref named like a main line is a plain remote branch; only the local main lines
      // are roots.
      if (isMainLine(name, config)) {
        return remote != null ? new Classification(REMOTE_BRANCH, remote) : new Classification(ROOT, null);
      }
      // Prefixes are tried in the order feature, hotfix, release, support, so with overlapping
      // prefixes the first match wins. Flow kinds keep the remote, if any.
      if (hasPrefix(name, config.getFeaturePrefix())) {
        return new Classification(FEATURE, remote);
      }
      if (hasPrefix(name, config.getHotfixPrefix())) {
        return new Classification(HOTFIX, remote);
      }
      if (hasPrefix(name, config.getReleasePrefix())) {
        return new Classification(RELEASE, remote);
      }
      if (hasPrefix(name, config.getSupportPrefix())) {
        return new Classification(SUPPORT, remote);
      }
    }
    if (remote != null) {
      return new Classification(REMOTE_BRANCH, remote);
    }
    return new Classification(LOCAL_BRANCH, null);
  }

  // a git-flow feature, release, hotfix or support branch by git-flow's default prefixes
  public static boolean isFlowRef(@NotNull RefName refName) {
    // This uses git-flow's fixed default prefixes, not the repository's configuration.
    final String name = refName.getShortName();
    return !refName.isTag() && (name.startsWith("feature/") || name.startsWith("release/") || name.startsWith("hotfix/") || name.startsWith("support/"));
  }

  private static boolean isMainLine(@NotNull String name, @NotNull GitFlowConfig config) {
    final RefName develop = config.getDevelopBranch();
    final RefName master = config.getMasterBranch();
    return develop != null && name.equals(develop.getShortName()) || master != null && name.equals(master.getShortName());
  }

  private static boolean hasPrefix(@NotNull String name, @Nullable String prefix) {
    // An empty or missing prefix matches nothing, and the name must be longer than the prefix, so
    // "feature/" alone isn't a feature branch.
    return prefix != null && !prefix.isEmpty() && name.startsWith(prefix) && name.length() > prefix.length();
  }
}
