package norterex;

import org.jetbrains.annotations.NotNull;

/** The object database of one repository, shared by its sessions. */
public final class ObjectStore {
  private final RepoToken token;

  ObjectStore(@NotNull RepoToken token) {
    this.token = token;
  }

  public @NotNull RepoToken getToken() {
    return token;
  }
}
