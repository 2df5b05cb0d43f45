package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Copies the name of the selected branch or the id of the selected commit. */
final class aKy extends RepoAction {
  aKy(StatusModel parent) {
    super(parent, "Copy Name");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // Non-null only as a marker that something can be copied. perform runs no git command.
    return revision(s) != null ? List.of() : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    if (s != null && revision(s) != null) {
      copy(revision(s));
    }
  }
}
