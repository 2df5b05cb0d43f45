/*
 * Copies the selected ref name to the clipboard without running git.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Copies the name of the selected branch. */
final class aLd extends RepoAction {
  aLd(StatusModel parent) {
    super(parent, "Copy Branch Name");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    // An empty list marks the action as usable only when a ref is selected; otherwise it returns
    // null.
    return s.getRef() != null ? List.of() : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    if (s != null && s.getRef() != null) {
      copy(s.getRef());
    }
  }
}
