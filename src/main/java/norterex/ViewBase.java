package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A view of one path of a head info.
 */
public abstract class ViewBase {
  private final HeadInfo target;
  private final RepoPath path;

  /**
   * Keeps the head info and the path that the view shows.
   */
  protected ViewBase(@NotNull HeadInfo target, @NotNull RepoPath path) {
    this.target = target;
    this.path = path;
  }
}
