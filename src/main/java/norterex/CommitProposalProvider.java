/*
 * Supplies path completions for the commit message editor. Its supplier returns a LicenseResult of
 * index files (first) and working-tree files (second), fetched afresh on every request. A shared
 * option chooses between offering both groups or preferring index files.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

class CommitProposalProvider extends PathProposalProvider {
  final Supplier supplier;
  final CommitMessageEditor owner;

  CommitProposalProvider(CommitMessageEditor owner1, final Supplier supplier) {
    owner = owner1;
    this.supplier = supplier;
  }

  @Override
  public List getProposals(final Predicate filter) {
    final LicenseResult resultGroups = (LicenseResult) supplier.get();
    final Set indexFiles = (Set) resultGroups.first;
    final Set wtFiles = (Set) resultGroups.second;

    if (CommitMessageEditor.completeAlsoWtFilesOption.getValue()) {
      return collectProposals(filter, indexFiles, wtFiles);
    } else {
      return collectFilteredProposals(filter, indexFiles, wtFiles);
    }
  }

  private @NotNull List collectProposals(final Predicate filter, final Set indexFiles, final Set wtFiles) {
    final Set<String> indexSet = new HashSet<>();
    final Set<String> wtSet = new HashSet<>();

    // If nothing matches the filter, all files are suggested instead.
    collectMatchingNames(indexFiles, filter, true, indexSet);
    collectMatchingNames(wtFiles, filter, true, wtSet);
    // The fallback fills both sets only when neither group matched the filter.
    if (indexSet.size() + wtSet.size() == 0) {
      collectAllNames(indexFiles, true, indexSet);
      collectAllNames(wtFiles, true, wtSet);
    }
    // A name in both groups stays only in the index group, which is listed first; names a in the
    // index and a, b in the tree give a, then b.
    wtSet.removeAll(indexSet);

    return Iterables.concat(toProposalList(indexSet), toProposalList(wtSet));
  }

  private @NotNull List collectFilteredProposals(final Predicate filter, final Set indexFiles, final Set wtFiles) {
    final Set<String> candidates = new HashSet<>();

    // Working tree files are used only if there are no index files.
    // If nothing matches the filter, all files are suggested instead.
    final Set files = indexFiles.size() > 0 ? indexFiles : wtFiles;
    // With no staged files, the working-tree set is searched instead, and a filter that matches
    // nothing there lists every working-tree name.
    collectMatchingNames(files, filter, true, candidates);
    if (candidates.isEmpty()) {
      collectAllNames(files, true, candidates);
    }

    return toProposalList(candidates);
  }
}
