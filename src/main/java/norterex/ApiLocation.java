package norterex;

import org.jetbrains.annotations.NotNull;

/** The REST API root of a Bitbucket server (`<url>/rest/api/1.0`). */
public final class ApiLocation {
  @NotNull private final String root;

  public ApiLocation(@NotNull String root) {
    this.root = root;
  }

  @NotNull
  public String resolve(@NotNull String path) {
    // Plain concatenation, so path must start with a slash, e.g. "/projects".
    return root + path;
  }
}
