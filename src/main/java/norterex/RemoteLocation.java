package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The URL of a remote, as shown to the user. */
public final class RemoteLocation {
  private final String remoteName;
  private final @Nullable String url;

  public RemoteLocation(@NotNull String remoteName, @Nullable String url) {
    this.remoteName = remoteName;
    this.url = url;
  }

  // the URL, or the remote's name when it has none
  public @NotNull String getDisplayName() {
    // A remote without a URL is shown by its name.
    return url != null ? url : remoteName;
  }

  @Override
  public String toString() {
    // Same text as getDisplayName, so the object can be shown directly.
    return getDisplayName();
  }
}
