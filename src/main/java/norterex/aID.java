package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/** The data context that actions and tools run in: the selection of the active view, if any. */
public final class aID {
  /**
   * Null when the active view has no selection; both accessors then return null.
   */
  @Nullable public final aJm a;

  public aID(@Nullable aJm selection) {
    this.a = selection;
  }

  /** The selected item, or null. */
  @Nullable
  public Object a() {
    return a != null ? a.getItem() : null;
  }

  /** The root of the selection's repository, or null. */
  @Nullable
  public Path a_2() {
    return a != null ? a.getRepoDir() : null;
  }
}
