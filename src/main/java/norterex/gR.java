package norterex;

import java.nio.file.Path;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Removes the selected repositories from the local repositories list (not from the disk), after asking. */
public final class gR extends RepoListTrigger {
  private static final bsb QUESTIONS = new bsb();

  public gR(@NotNull bEY context, @NotNull nH list) {
    super(context, list, "Remove from List");
  }

  @Override
  protected void perform() {
    final List<Path> selected = list.getSelected();
    // The count shown is the selection's size; declining returns before anything is removed.
    if (!QUESTIONS.confirm(context.getShell(), text, "Remove " + selected.size() + " repositories from the list? They stay on the disk.")) {
      return;
    }
    // Only the list entries go; the directories themselves are not touched.
    for (Path repository : selected) {
      list.a().a().remove(repository);
    }
  }
}
