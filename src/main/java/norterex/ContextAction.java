/*
 * Subclasses decide whether the action applies and what it does. Each time the action is checked
 * or performed, this class builds an input from the model's current view and active repository:
 * the commit ids of the selected history entries and the repository's store. isEnabled and perform
 * both rebuild the input and call isApplicable again, so a selection that changed after enabling
 * is checked once more before applyFilter runs. The environment carries a callback that reshows
 * the current view and detail view.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action on the commits selected in the active repository's history, offered in the given
 * views; it is enabled when one of them is shown and the subclass finds the selection applicable.
 */
public abstract class ContextAction extends Trigger {
  private final StatusModel model;
  private final Set<ViewMode> modes;

  protected ContextAction(@NotNull StatusModel model, @NotNull ViewMode[] modes) {
    this.model = model;
    // EnumSet.copyOf throws for an empty collection, so at least one mode must be given.
    this.modes = EnumSet.copyOf(Arrays.asList(modes));
  }

  protected abstract boolean isApplicable(@NotNull ActionInput item, @NotNull ActionEnvironment context);

  protected abstract void applyFilter(@NotNull ActionInput item, @NotNull ActionEnvironment context);

  @Override
  public boolean isEnabled() {
    if (!super.isEnabled()) {
      return false;
    }
    final ActionInput input = createInput();
    // A null input (view not listed, no active repository, or no head) disables the action.
    return input != null && isApplicable(input, createEnvironment());
  }

  @Override
  protected void perform() {
    final ActionInput input = createInput();
    final ActionEnvironment environment = createEnvironment();
    if (input != null && isApplicable(input, environment)) {
      applyFilter(input, environment);
    }
  }

  @Nullable
  private ActionInput createInput() {
    final ViewMode view = model.getView();
    final RepoContext active = model.getActive();
    if (!modes.contains(view) || active == null) {
      return null;
    }
    final ViewState selection = active.getCurrentCommit();
    final RepositoryState state = selection.getContext();
    final HeadInfo head = state != null ? state.getRepo() : null;
    if (head == null) {
      return null;
    }
    final List<IdSource> ids = new ArrayList<>();
    // Each entry is cast to LogGraphNode. Entries without a commit id are dropped, so ids can be
    // empty while the input is non-null.
    for (Object entry : selection.getEntries()) {
      final IdSource id = ((LogGraphNode) entry).getCommitId();
      if (id != null) {
        ids.add(id);
      }
    }
    return new ActionInput(new ActionInput.Commits(head.getStore(), ids), view);
  }

  @NotNull
  private ActionEnvironment createEnvironment() {
    // The callback reads the view and detail view when it runs, not when the environment is
    // created.
    return new ActionEnvironment(() -> model.showView(model.getView(), model.getDetailView()));
  }
}
