package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The merge that a window's merge items run: the selected ref (or commit) into the current branch, with the repository's fast-forward option. */
public final class baq {
  @NotNull private final aSq repo;
  @NotNull private final aSp selection;

  public baq(@NotNull aSq repo, @NotNull aSp selection) {
    this.repo = repo;
    this.selection = selection;
  }

  /** What is merged: the selected ref's short name, else the selected commit, else null. */
  @Nullable
  String source(@NotNull HeadInfo repository) {
    final RefName ref = selection.getRef();
    if (ref != null) {
      // HEAD or the current branch would merge into itself, so either gives null. Other refs give
      // their full name.
      return ref.equals(RefName.HEAD) || ref.equals(repository.getCurrentBranch()) ? null : ref.getFullName();
    }
    return selection.getCommit();
  }

  /** The merge command line; `squash` merges the changes without a merge commit. */
  @NotNull
  List<String> command(@NotNull HeadInfo repository, @NotNull String source, boolean squash) {
    final List<String> command = new ArrayList<>();
    command.add("merge");
    if (squash) {
      command.add("--squash");
    }
    else {
      // --no-edit takes the prepared message without opening an editor.
      command.add(oF.of(repository.getStore().getConfig()).getArgument());
      command.add("--no-edit");
    }
    // The source goes last; a squash of "feature" gives merge --squash feature.
    command.add(source);
    return command;
  }

  @NotNull
  aSq getRepo() {
    return repo;
  }
}
