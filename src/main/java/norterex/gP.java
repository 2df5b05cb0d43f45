/*
 * For each repository selected in the list, asks ExternalTools to show its folder in the file
 * manager; nothing happens with an empty selection.
 */
package norterex;

import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;

/** Shows the selected repositories' folders in the file manager. */
public final class gP extends RepoListTrigger {
  public gP(@NotNull bEY context, @NotNull nH list) {
    super(context, list, "Show in File Manager");
  }

  @Override
  protected void perform() {
    final ExternalTools tools = new ExternalTools();
    for (Path repository : list.getSelected()) {
      tools.openFileManager(repository);
    }
  }
}
