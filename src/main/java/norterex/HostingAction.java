/*
 * One job against a hosting server, given the repository, the hosting instance and the UI, cache,
 * cancellation and authentication services it needs; failures come out as GitException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A job on a repository's hosting server (a comment, ...). */
public interface HostingAction {
  void run(@NotNull RepositoryContext repository, @NotNull HostingInstance instance, @NotNull Request refreshTask, @NotNull TaskMonitor monitor,
           @NotNull ViewSupport viewUtil, @NotNull UiFactory uiFactory, @NotNull OperationCache cache, @NotNull CancelFlag cancelFlag,
           @NotNull Callback authRequest) throws GitException;
}
