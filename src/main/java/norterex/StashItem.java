/*
 * Stash node built from a StashEntry. The entry's details go to the base class, and name and
 * commit are read from the entry on each call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StashItem extends StashNodeBase {
  @NotNull
  private final StashEntry entry;

  public StashItem(@NotNull StashEntry entry) {
    super(entry.getDetails());
    this.entry = entry;
  }

  @NotNull
  public String getName() {
    return this.entry.getName();
  }

  @NotNull
  public IdSource getCommit() {
    return this.entry.getCommit();
  }
}
