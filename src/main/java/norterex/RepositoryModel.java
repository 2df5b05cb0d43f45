package norterex;

import org.jetbrains.annotations.Nullable;

/** A loaded repository model as the commit panel reads it. */
interface RepositoryModel {
  // the stashes and outgoing commits, null before the refs are loaded
  @Nullable
  StashModel getStashModel();
}
