package norterex;

import org.jetbrains.annotations.NotNull;

/** Remove from List: the repositories selected in the local repositories list. */
final class aJp extends Trigger {
  @NotNull private final RepoSelection selection;
  @NotNull private final nL helper;

  aJp(@NotNull RepoSelection selection, @NotNull nL helper) {
    super("Remove from List");
    this.selection = selection;
    this.helper = helper;
  }

  @Override
  protected void refreshState() {
    // Enabled only when at least one repository is selected.
    setEnabled(!selection.getRepos().isEmpty());
  }

  @Override
  protected void perform() {
    // The whole selection goes to the helper in one call.
    helper.remove(selection.getRepos());
  }
}
