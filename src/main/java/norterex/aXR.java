package norterex;

import org.jetbrains.annotations.NotNull;

/** Merges the upstream of the current branch into it: the first of the upstream items (merge, pull with rebase, reset). */
public class aXR extends UpstreamJob {
  public aXR(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection, false);
    setTitle("Merge Upstream");
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    // @{upstream} fails when the branch has no upstream. --no-edit commits with Git's default
    // merge message.
    git(context, getTitle(), "merge", "--no-edit", "@{upstream}");
  }
}
