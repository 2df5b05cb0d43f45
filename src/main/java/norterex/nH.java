package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import org.jetbrains.annotations.NotNull;

/** The local repositories list of the main window as its items see it: the repositories selected in it, and the windows that open them. */
public final class nH {
  @NotNull private final WindowAccess windows;
  @NotNull private final Supplier<List<Path>> selected;

  public nH(@NotNull WindowAccess windows, @NotNull Supplier<List<Path>> selected) {
    this.windows = windows;
    this.selected = selected;
  }

  /** How repositories are opened, and the list itself. */
  @NotNull
  public WindowAccess a() {
    return windows;
  }

  /** The repositories list with its selection. */
  @NotNull
  public nH a_3() {
    // Returns this same object, not a copy.
    return this;
  }

  /** The selected repositories' directories. */
  @NotNull
  public List<Path> getSelected() {
    final List<Path> paths = selected.get();
    // A null from the supplier counts as no selection; the empty list returned cannot be changed.
    return paths != null ? paths : List.of();
  }
}
