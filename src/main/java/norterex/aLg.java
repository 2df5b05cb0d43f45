/*
 * Pushes the selected branch to the remote found for the repository in prepare.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Pushes the selected branch to the first remote. */
final class aLg extends RepoAction {
  /**
   * "origin" holds only until prepare replaces it with the value remote() returns for the
   * repository folder.
   */
  @NotNull private String remote = "origin";

  aLg(StatusModel parent) {
    super(parent, "Push");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    remote = remote(s.getRepoDir());
    return true;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String b = branch(s);
    // Without a branch there is no command.
    return b != null ? git("push", remote, b) : null;
  }
}
