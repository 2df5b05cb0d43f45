package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The two items a window with git-flow support creates: the start of a feature (0) and the action history (1). */
final class CreatorSet {
  private final List<Trigger> creators;

  private CreatorSet(@NotNull List<Trigger> creators) {
    this.creators = creators;
  }

  static @NotNull CreatorSet create(@NotNull UiHistory uiHistory, @NotNull UiContext uiContext, @NotNull RepositoryHandlers repositoryHandlers, @NotNull WebBrowser webBrowser,
                                    @NotNull WorkflowSupport openActions, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    // The list order fixes the indexes get expects: 0 is the workflow start, 1 the history item.
    return new CreatorSet(List.of(new HandlerTrigger(new WorkflowStartAction(openActions, lookup, refNames), uiContext), new HistoryAction(uiHistory, null, uiContext)));
  }

  @NotNull Trigger get(int index) {
    // Any index other than 0 or 1 throws IndexOutOfBoundsException.
    return creators.get(index);
  }
}
