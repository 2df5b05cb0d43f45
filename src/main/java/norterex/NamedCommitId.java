/*
 * Interface for reading a commit's full id and its short form.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NamedCommitId {
  @NotNull String getFullId();

  @NotNull String getShortId();
}
