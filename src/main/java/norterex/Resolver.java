package norterex;

import org.jetbrains.annotations.NotNull;

/** Resolves the commits of one repository for its sessions. */
public class Resolver {
  private final RepoToken token;

  Resolver(@NotNull RepoToken token) {
    this.token = token;
  }

  /**
   * The token of the repository this resolver was created for.
   */
  public @NotNull RepoToken getToken() {
    return token;
  }
}
