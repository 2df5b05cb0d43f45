package norterex;

import org.jetbrains.annotations.NotNull;

/** An item of the local repositories list that works on the selected repositories. */
public abstract class RepoListTrigger extends Trigger {
  @NotNull final bEY context;
  @NotNull final nH list;

  protected RepoListTrigger(@NotNull bEY context, @NotNull nH list, @NotNull String text) {
    super(text);
    this.context = context;
    this.list = list;
  }

  @Override
  protected void refreshState() {
    // Enabled only while at least one repository is selected.
    setEnabled(!list.getSelected().isEmpty());
  }
}
