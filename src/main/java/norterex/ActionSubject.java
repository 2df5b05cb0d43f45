/*
 * Bundles what a branch action runs on into one immutable holder: the repository data, its
 * integration status, the window callback and the selected branch wrapped in a Selection. Actions
 * read these through getters, and the head information is not stored but taken from the repository
 * on each call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a branch action runs on: the repository, its integration status, the selected branch and the window. */
public final class ActionSubject {
  @NotNull private final RepoData repository;
  @NotNull private final IntegrationStatus integrationStatus;
  @NotNull private final Selection selection;
  @NotNull private final Callback owner;

  public ActionSubject(@NotNull RepoData repository, @NotNull IntegrationStatus integrationStatus, @Nullable Branch selected, @NotNull Callback owner) {
    this.repository = repository;
    this.integrationStatus = integrationStatus;
    // A null selected branch still gets a Selection, so getSelection never returns null and
    // callers test getBranch instead.
    this.selection = new Selection(selected);
    this.owner = owner;
  }

  @NotNull
  public RepoData getRepository() {
    return repository;
  }

  @NotNull
  public HeadInfo getHeadInfo() {
    return repository.getHeadInfo();
  }

  @NotNull
  public IntegrationStatus getIntegrationStatus() {
    return integrationStatus;
  }

  @NotNull
  public Selection getSelection() {
    return selection;
  }

  @NotNull
  public Callback getOwner() {
    return owner;
  }

  /** The selected branch, if any. */
  public static final class Selection {
    @Nullable private final Branch branch;

    Selection(@Nullable Branch branch) {
      this.branch = branch;
    }

    @Nullable
    public Branch getBranch() {
      return branch;
    }
  }
}
