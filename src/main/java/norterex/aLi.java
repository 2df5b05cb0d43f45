package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Refreshes the repository window. */
final class aLi extends RepoAction {
  aLi(StatusModel parent) {
    super(parent, "Refresh");
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return List.of();
  }

  @Override
  protected void perform() {
    model.refresh();
  }
}
