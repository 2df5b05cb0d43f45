/*
 * Adds a branch in the history, refs and stashes views. prepare asks for the name and keeps it in
 * a field; cancelling makes prepare return false.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Adds a branch at the selected commit. */
final class aJK extends RepoAction implements aIU {
  @Nullable private String name;

  aJK(StatusModel parent) {
    super(parent, "Add Branch");
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    return mode == ViewMode.history || mode == ViewMode.refs || mode == ViewMode.stashes;
  }

  @Override
  boolean prepare(@NotNull aJm s) {
    name = ask("Name of the new branch:", "");
    return name != null;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // The branch starts at the selection's revision, or at HEAD when the selection has none.
    return name != null ? git("branch", name, revision(s) != null ? revision(s) : "HEAD") : List.of();
  }
}
