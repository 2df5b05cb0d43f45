/*
 * Lists pull requests through the RepoProvider that GraphModel finds for the repository's
 * HeadInfo. arguments is null while no provider exists. perform loads the list and shows one line
 * per request, so closed request 12 titled Fix build reads #12 Fix build (closed).
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lists the pull requests of the repository's hosting provider; off while the repository has none. */
final class aKR extends RepoAction {
  @NotNull private final GraphModel graphModel;

  aKR(StatusModel parent, @NotNull GraphModel graphModel) {
    super(parent, "Show Pull Requests");
    this.graphModel = graphModel;
  }

  @Nullable
  private RepoProvider provider(@NotNull aJm s) {
    final HeadInfo head = s.a_2().getRepo();
    // A repository model without HeadInfo yields no provider.
    return head != null ? graphModel.providerFor(head) : null;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return provider(s) != null ? List.of() : null;
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    final RepoProvider provider = s != null ? provider(s) : null;
    if (provider == null) {
      return;
    }
    try {
      final StringBuilder list = new StringBuilder();
      for (PullRequest pullRequest : provider.loadPullRequests()) {
        list.append('#').append(pullRequest.getNumber()).append(' ').append(pullRequest.getTitle())
          .append(pullRequest.isOpen() ? "" : " (closed)").append('\n');
      }
      // An empty result shows No pull requests. instead of an empty dialog.
      ActionDialogs.showText(shell(), text, list.length() > 0 ? list.toString() : "No pull requests.");
    }
    catch (GitException e) {
      ActionDialogs.showError(shell(), text, String.valueOf(e.getMessage()));
    }
  }
}
