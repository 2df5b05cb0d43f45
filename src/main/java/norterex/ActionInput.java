package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a context action acts on: the commits selected in a view, and that view. */
public final class ActionInput {
  private final Commits selection;
  private final ViewMode target;

  /** The selected commits of a repository, read when asked for. */
  public static final class Commits {
    private final Repository2 repository;
    private final List<IdSource> ids;

    public Commits(@NotNull Repository2 repository, @NotNull List<IdSource> ids) {
      this.repository = repository;
      // Copies the list. A null element fails here.
      this.ids = List.copyOf(ids);
    }

    // the commit when exactly one is selected (and can be read), else null
    @Nullable
    public CommitInfo getSingle() {
      // Returns null for zero or several selected commits.
      if (ids.size() != 1) {
        return null;
      }
      // The walk is closed after each call.
      try (RevWalk walk = new RevWalk(repository.repo)) {
        return new CommitDetails(walk.parseCommit(ObjectIds.toObjectId(ids.get(0))));
      } catch (IOException | IllegalArgumentException e) {
        return null;
      }
    }
  }

  public ActionInput(@NotNull Commits selection, @NotNull ViewMode target) {
    this.selection = selection;
    this.target = target;
  }

  @NotNull
  public Commits getSelection() {
    return selection;
  }

  // the view the action was chosen in
  @NotNull
  public ViewMode getTarget() {
    return target;
  }
}
