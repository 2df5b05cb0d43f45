/*
 * Checks out the first selected ref, or the selected commit when no ref is selected, by running
 * git through the UI context. The branch kind of the ref decides which command is used.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks out the selected branch (a remote branch as a new tracking branch), tag or commit. */
class CheckoutAction extends GitActionHandler {
  CheckoutAction(@Nullable GitService gitService, @NotNull Options options, @Nullable FileService fileService, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return refNames.first() != null || hasCommit(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final RefName ref = refNames.first();
    if (ref == null) {
      context.runGit("Checkout", "checkout", "--detach", context.getSelection().getCommit());
    }
    else if (ref.isLocalBranch()) {
      context.runGit("Checkout", "checkout", ref.getShortName());
    }
    else if (ref.isRemoteBranch(false)) {
      // Proposes the local name of the remote branch. A null answer runs nothing; otherwise the
      // new branch is created to track the full remote ref.
      final String local = context.ask("Checkout", "Name of the new local branch tracking " + ref.getFullName() + ":", RefName.toLocal(ref).getShortName());
      if (local != null) {
        context.runGit("Checkout", "checkout", "-b", local, "--track", ref.getFullName());
      }
    }
    else {
      // Any other ref, such as a tag, is checked out detached by its full name.
      context.runGit("Checkout", "checkout", "--detach", ref.getFullName());
    }
  }
}
