/*
 * Resolves a name the user types to a commit id through git and hands it to Navigation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Goes to the commit a ref, id or expression names (git rev-parse), asked for. */
class NavigateAction extends GitActionHandler {
  private final Navigation navigation;

  NavigateAction(@NotNull Navigation navigation, @NotNull LabelLookup labelLookup, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.navigation = navigation;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String name = context.ask("Go to Commit", "Commit, branch, tag or expression:", "HEAD");
    // Null means the dialog was cancelled.
    if (name == null) {
      return;
    }
    // ^{commit} peels a tag to its commit; --verify makes rev-parse fail on names it can't
    // resolve.
    final String id = context.query("Go to Commit", "rev-parse", "--verify", name + "^{commit}");
    if (id != null) {
      // Trim drops git's trailing newline.
      navigation.goTo(id.trim());
    }
  }
}
