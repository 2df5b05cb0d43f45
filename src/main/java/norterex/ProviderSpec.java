package norterex;

import org.jetbrains.annotations.NotNull;

/** The hosted repository a pull-request or status source works on. */
public final class ProviderSpec {
  @NotNull private final RepoRef repoRef;

  public ProviderSpec(@NotNull RepoRef repoRef) {
    this.repoRef = repoRef;
  }

  /**
   * Typed as Object, although the field always holds a RepoRef.
   */
  @NotNull
  public Object getRepoRef() {
    return repoRef;
  }
}
