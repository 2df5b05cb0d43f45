package norterex;

import org.jetbrains.annotations.Nullable;

/** An entry of the local repositories list that a popup menu is shown for. */
public interface aHn {
  /** The repository of the entry, null for a group. */
  @Nullable
  RepoRef a_4();
}
