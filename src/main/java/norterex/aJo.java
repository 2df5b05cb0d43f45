/*
 * A trigger that hands the repositories selected in the list to helper.open; refreshState keeps it
 * enabled only while that selection is not empty.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Open: the repositories selected in the local repositories list. */
final class aJo extends Trigger {
  @NotNull private final RepoSelection selection;
  @NotNull private final nL helper;

  aJo(@NotNull RepoSelection selection, @NotNull nL helper) {
    super("Open");
    this.selection = selection;
    this.helper = helper;
  }

  @Override
  protected void refreshState() {
    setEnabled(!selection.getRepos().isEmpty());
  }

  @Override
  protected void perform() {
    helper.open(selection.getRepos());
  }
}
