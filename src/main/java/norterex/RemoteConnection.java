package norterex;

import org.jetbrains.annotations.NotNull;

// A hosting-providers.yml entry (key `url`).
public final class RemoteConnection {
  /**
   * Kept exactly as given; nothing is parsed.
   */
  private final String url;

  RemoteConnection(@NotNull String url) {
    this.url = url;
  }

  @NotNull
  public String getUrl() {
    return url;
  }
}
