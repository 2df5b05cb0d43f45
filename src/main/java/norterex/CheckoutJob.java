/*
 * Checks out the selected ref or commit through the base class's git helpers. canRun rejects HEAD
 * and the current branch, and otherwise needs either a ref or a commit. A remote branch is first
 * probed with show-ref, which decides between switching to an existing local branch of the same
 * short name and creating a new branch that tracks it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks out the selected ref: a local branch, a remote branch (through a tracking local branch), else the commit, detached. */
public class CheckoutJob extends boZ {
  public CheckoutJob(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection);
    setTitle("Checkout");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    final RefName ref = selection.getRef();
    if (ref != null) {
      return !ref.equals(RefName.HEAD) && !ref.equals(repository.getCurrentBranch());
    }
    return selection.getCommit() != null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final RefName ref = selection.getRef();
    if (ref == null) {
      git(context, "Checkout", "checkout", "--detach", String.valueOf(selection.getCommit()));
    }
    else if (ref.isLocal()) {
      git(context, "Checkout", "checkout", ref.getShortName());
    }
    else if (ref.getRemote() != null && ref.isBranch()) {
      // Any GitException from the probe, not only a missing branch, makes gitSucceeds answer false
      // and leads to the -b path.
      final boolean localExists = gitSucceeds("show-ref", "--verify", "--quiet", "refs/heads/" + ref.getShortName());
      if (localExists) {
        git(context, "Checkout", "checkout", ref.getShortName());
      }
      else {
        git(context, "Checkout", "checkout", "-b", ref.getShortName(), "--track", ref.getFullName());
      }
    }
    else {
      // Other refs are checked out detached at their full id.
      git(context, "Checkout", "checkout", "--detach", ref.getFullId());
    }
  }

  private boolean gitSucceeds(@NotNull String... args) {
    try {
      gitOutput(args);
      return true;
    }
    catch (GitException e) {
      return false;
    }
  }
}
