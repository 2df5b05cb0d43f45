package norterex;

import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;

/** Opens the selected repositories of the local repositories list. */
public final class gQ extends RepoListTrigger {
  public gQ(@NotNull bEY context, @NotNull nH list) {
    super(context, list, "Open");
  }

  @Override
  protected void perform() {
    // Each selected repository is opened on its own; with none selected nothing happens.
    for (Path repository : list.getSelected()) {
      list.a().open(repository);
    }
  }
}
