package norterex;

import org.jetbrains.annotations.NotNull;

/** One refresh of a repository's hosting-provider data. */
public final class ProviderModel {
  // set (-Dnorterex.hosting.disabled=true) to leave the hosting actions of the branch menus out
  public static final boolean a_2 = Boolean.getBoolean("norterex.hosting.disabled");

  // set (-Dnorterex.hosting.pullRequestsWithStatusOnly=true) to list only pull requests whose CI status is known
  public static final boolean enabled = Boolean.getBoolean("norterex.hosting.pullRequestsWithStatusOnly");

  private final RepoProvider provider;

  public ProviderModel(@NotNull RepoProvider provider) {
    this.provider = provider;
  }

  // the decorations with the provider's current pull requests; the second value is false, as new pull
  // requests need no full model update
  public @NotNull LicenseResult refresh(@NotNull RefDecorations old, @NotNull GraphContext graph) throws GitException {
    // The old decorations and the graph are not read: the decorations are rebuilt from the
    // provider's pull requests on every refresh. A failure while loading leaves the method through
    // the exception, and no decorations are returned.
    return new LicenseResult(RefDecorations.create(provider.loadPullRequests()), Boolean.FALSE);
  }
}
