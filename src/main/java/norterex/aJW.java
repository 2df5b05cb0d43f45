/*
 * Renames a branch in two steps: prepare asks for the new name and stores it in name, then
 * arguments builds branch -m from the selected branch to that stored name.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Renames the selected branch. */
final class aJW extends RepoAction {
  @Nullable private String name;

  aJW(StatusModel parent) {
    super(parent, "Rename Branch");
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    name = ask("New name of " + branch(s) + ":", String.valueOf(branch(s)));
    return name != null;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String b = branch(s);
    // No selected branch gives null; a branch with no stored name gives an empty list.
    return b == null ? null : name != null ? git("branch", "-m", b, name) : List.of();
  }
}
