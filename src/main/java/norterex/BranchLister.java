package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the local and remote-tracking branches among the refs of a repository.
 */
final class BranchLister {
  private BranchLister() {
  }

  static @NotNull List<RefName> getBranches(@NotNull ObjectLookup lookup) {
    final List<RefName> branches = new ArrayList<>();
    for (RefName name : lookup.getRefNames()) {
      // Lookup order is kept; tags and other refs are left out.
      if (name.isLocalBranch() || name.isRemoteBranch(false)) {
        branches.add(name);
      }
    }
    return branches;
  }
}
