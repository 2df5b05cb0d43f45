package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What is selected in the active repository's view: the view, the repository's model, the view
 * state, the selected commit, ref and files, and the selected item itself.
 */
public final class aJm {
  @NotNull private final ViewMode mode;
  @NotNull private final RepositoryState state;
  @Nullable private final ViewState viewState;
  @Nullable private final String commit;
  @Nullable private final String ref;
  @NotNull private final List<String> paths;
  @Nullable private final Object item;

  public aJm(@NotNull ViewMode mode, @NotNull RepositoryState state, @Nullable ViewState viewState, @Nullable String commit,
             @Nullable String ref, @NotNull List<String> paths, @Nullable Object item) {
    this.mode = mode;
    this.state = state;
    this.viewState = viewState;
    this.commit = commit;
    this.ref = ref;
    // List.copyOf copies the list and rejects null elements.
    this.paths = List.copyOf(paths);
    this.item = item;
  }

  /** The view the selection is in. */
  @NotNull
  public ViewMode a() {
    return mode;
  }

  /** The model of the repository. */
  @NotNull
  public RepositoryState a_2() {
    return state;
  }

  @Nullable
  public ViewState a_3() {
    return viewState;
  }

  /** The selection as a data context (its item through a()). */
  @NotNull
  public aID a_5() {
    // Returns a new context each call, built the same way as a_10.
    return new aID(this);
  }

  /** The selection as a data context (its repository through a_2()). */
  @NotNull
  public aID a_10() {
    // Returns a new context each call, built the same way as a_5.
    return new aID(this);
  }

  @NotNull
  public Path getRepoDir() {
    // The root comes from the repository model, not from the view.
    return state.getPath();
  }

  /** The selected commit's id or a revision expression, null when no commit is selected. */
  @Nullable
  public String getCommit() {
    return commit;
  }

  /** The selected branch or tag (full or short name), null when none. */
  @Nullable
  public String getRef() {
    return ref;
  }

  /** The selected files, relative to the repository's root. */
  @NotNull
  public List<String> getPaths() {
    return paths;
  }

  /**
   * Any object, or null when no item is selected.
   */
  @Nullable
  public Object getItem() {
    return item;
  }
}
