package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Rebases the current branch onto the selected branch or commit. */
final class aKC extends RepoAction {
  aKC(StatusModel parent) {
    super(parent, "Rebase");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String r = revision(s);
    // Null, so no rebase, when nothing is selected to rebase onto.
    return r != null ? git("rebase", r) : null;
  }
}
