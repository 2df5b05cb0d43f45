/*
 * Narrows spell-check completions by dropping any suggested word that equals part of a known file
 * path. The paths come from the editor's proposal supplier, fetched on each call.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FilteringCompletionProvider extends SpellCheckCompletionProvider {
  final CommitMessageEditor owner;

  protected FilteringCompletionProvider(CommitMessageEditor owner1, final SpellChecker result) {
    super(result);
    owner = owner1;
  }

  @Override
  public List getCompletions(final String wordBeforeCaret) {
    final List<SpellCheckCompletion> result = super.getCompletions(wordBeforeCaret);
    // If no proposals are installed or there are no completions, the spell-checker result is
    // returned untouched and the supplier is not called.
    if (owner.proposalSupplier == null || result.isEmpty()) {
      return result;
    }

    final LicenseResult resultGroups = (LicenseResult) owner.proposalSupplier.get();
    final Set<String> pathWords = new HashSet<>();
    addPathWords((Collection) resultGroups.first, pathWords);
    addPathWords((Collection) resultGroups.second, pathWords);
    result.removeIf(ev -> {
      final String name = ev.getWord();
      return pathWords.contains(name);
    });

    return result;
  }

  private void addPathWords(final Collection<RepoPath> files, final Set<String> pathWords) {
    for (final RepoPath path : files) {
      // Splits at slashes and dots and skips empty parts, so "src/Foo.java" contributes src, Foo
      // and java.
      final List<String> parts = StringUtil.split(path.getPath(), "/.", false);
      for (final String part : parts) {
        if (part.length() > 0) {
          pathWords.add(part);
        }
      }
    }
  }
}
