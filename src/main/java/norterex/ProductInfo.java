package norterex;

// Product data for ActivationManager.scheduleCheck; nothing calls scheduleCheck yet, so it holds nothing.
// In a repository window it is the "link branch" job: links the current branch to an issue.
public final class ProductInfo implements ActionHandler {
  /**
   * Every handler call passes unchanged to this link-branch action, which is built once per
   * instance.
   */
  private final GitActionHandler linkBranch;

  public ProductInfo(@org.jetbrains.annotations.NotNull com.miratra.norterex.GlobalFlow globalFlow, @org.jetbrains.annotations.NotNull ObjectLookup lookup,
                     @org.jetbrains.annotations.NotNull RefNameSet refNames) {
    // Enablement, running and the menu entries all come from this one action, so they stay
    // consistent.
    this.linkBranch = new LinkCommandAction(globalFlow, lookup, refNames);
  }

  @Override
  public boolean isEnabled(@org.jetbrains.annotations.NotNull UiContext context) {
    return linkBranch.isEnabled(context);
  }

  @Override
  public void perform(@org.jetbrains.annotations.NotNull UiContext context) {
    linkBranch.perform(context);
  }

  @Override
  public void fillMenu(@org.jetbrains.annotations.NotNull org.eclipse.swt.widgets.Menu menu) {
    linkBranch.fillMenu(menu);
  }
}
