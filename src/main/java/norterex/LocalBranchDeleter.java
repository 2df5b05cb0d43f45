/*
 * Runs git branch -D with the branch's short name through the request's git call. That deletes the
 * branch even when it is unmerged, and a failure comes back as GitException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Deletes a local branch, also an unmerged one. */
final class LocalBranchDeleter extends RequestHandler {
  private LocalBranchDeleter(@NotNull Request request) {
    super(request);
  }

  static @NotNull LocalBranchDeleter create(@NotNull Request request) {
    return new LocalBranchDeleter(request);
  }

  void delete(@NotNull RefName branch, @NotNull Progress progress) throws GitException {
    git(progress, "branch", "-D", branch.getShortName());
  }
}
