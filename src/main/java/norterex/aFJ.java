/*
 * Copies the selected entry's repository path through RepoAction.copy, and is disabled for entries
 * without a repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Copies the path of a repositories-list entry. */
final class aFJ extends Trigger {
  @NotNull private final aHn entry;

  aFJ(@NotNull ViewMenuBuilder menus, @NotNull String text, @NotNull aHn entry) {
    super(text);
    this.entry = entry;
  }

  @Override
  protected void refreshState() {
    setEnabled(entry.a_4() != null);
  }

  @Override
  protected void perform() {
    final RepoRef repo = entry.a_4();
    // Checked again because the entry may have changed since the state was last refreshed.
    if (repo != null) {
      RepoAction.copy(repo.getPath().toString());
    }
  }
}
