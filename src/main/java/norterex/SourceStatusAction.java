/*
 * Menu action that shows the git status of every listed source in a text window. It is offered
 * only while the source list is non-empty, and it builds the text through Sources.status with the
 * context's git executable.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the status of each listed repository (git status -sb). */
class SourceStatusAction extends GitActionHandler {
  private final Sources sources;

  SourceStatusAction(@NotNull Sources sources, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.sources = sources;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !sources.getAll().isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    context.showText("Sources", sources.status(context.getGit()));
  }
}
