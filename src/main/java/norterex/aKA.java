package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges the selected branch or commit into the current branch. */
final class aKA extends RepoAction {
  aKA(StatusModel parent) {
    super(parent, "Merge");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String r = revision(s);
    // --no-edit keeps the default merge message without opening an editor.
    return r != null ? git("merge", "--no-edit", r) : null;
  }
}
