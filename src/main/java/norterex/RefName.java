package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch or tag name; remote-tracking branches carry their remote ("origin/main").
 */
public final class RefName {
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
      if (slash > 0) {
        return ofRemote(rest.substring(0, slash), rest.substring(slash + 1));
      }
    }
    return new RefName(null, name, false);
  }

  public static @NotNull RefName ofRemote(@NotNull String remote, @NotNull String branch) {
    return new RefName(new RemoteName(remote), branch, false);
  }

  public boolean isBranch(boolean localOnly) {
    return !tag && (remote == null || !localOnly);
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

  // "origin/main" for remote-tracking branches, else the short name
  public @NotNull String getFullName() {
    return remote != null ? remote.getName() + "/" + name : name;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof RefName)) {
      return false;
    }
    final RefName other = (RefName) o;
    return tag == other.tag && name.equals(other.name) && Objects.equals(remote, other.remote);
  }

  @Override
  public int hashCode() {
    return Objects.hash(remote, name, tag);
  }

  @Override
  public String toString() {
    return getFullName();
  }
}
