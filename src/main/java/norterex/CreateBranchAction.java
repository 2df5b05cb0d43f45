package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates a branch at the selected commit (else HEAD) and checks it out. */
class CreateBranchAction extends GitActionHandler {
  CreateBranchAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String name = context.ask("Create Branch", "Name of the new branch:", "");
    // A cancelled prompt (null) creates nothing. Without a selected commit the branch starts at
    // HEAD.
    if (name != null) {
      final String commit = context.getSelection().getCommit();
      context.runGit("Create Branch", "checkout", "-b", name, commit != null ? commit : "HEAD");
    }
  }
}
