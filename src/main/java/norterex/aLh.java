package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Rebases the current branch onto the selected branch. */
final class aLh extends RepoAction {
  aLh(StatusModel parent) {
    super(parent, "Rebase");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String b = branch(s);
    // No branch selected means no command.
    return b != null ? git("rebase", b) : null;
  }
}
