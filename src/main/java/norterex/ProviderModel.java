package norterex;

import org.jetbrains.annotations.NotNull;

/** One refresh of a repository's hosting-provider data. */
public final class ProviderModel {
  private final RepoProvider provider;

  public ProviderModel(@NotNull RepoProvider provider) {
    this.provider = provider;
  }

  // the decorations with the provider's current pull requests; the second value is false, as new pull
  // requests need no full model update
  public @NotNull LicenseResult refresh(@NotNull RefDecorations old, @NotNull GraphContext graph) throws GitException {
    return new LicenseResult(RefDecorations.create(provider.loadPullRequests()), Boolean.FALSE);
  }
}
