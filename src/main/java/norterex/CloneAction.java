package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the clone wizard (a Git, SVN or local repository into a new directory); the clone opens in the window. */
class CloneAction extends Trigger {
  private final UiContext uiContext;
  private final CloneSettings settings;
  private final ProjectInfo projectInfo;

  CloneAction(@NotNull UiContext uiContext, @NotNull CloneSettings settings, @NotNull ObjectLookup lookup, @NotNull ProjectInfo projectInfo, @NotNull ObjectLookup state) {
    this.uiContext = uiContext;
    this.settings = settings;
    this.projectInfo = projectInfo;
    setText("Clone");
  }

  @Override
  protected void perform() {
    // No URL, so the wizard opens empty. It clones with the UI context's Git, and
    // projectInfo::open gets the clone's path.
    CloneWizards.open(uiContext, null, projectInfo.getRepositories(), GitProvider.create(uiContext.getGit()), settings, projectInfo::open);
  }
}
