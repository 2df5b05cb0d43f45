package norterex;

/**
 * The repository refs are looked up in.
 */
public class RefLookup {
  private final Repository2 repo;

  private RefLookup(Repository2 repo) {
    this.repo = repo;
  }

  public static RefLookup of(Repository2 repo) {
    return new RefLookup(repo);
  }

  public Repository2 repository() {
    return repo;
  }

  // the refs of the repository that the snapshot has at the commit
  public java.util.List<RefEntry> findEntries(RefMap snapshot, IdSource commit) {
    final java.util.Set<String> names = new java.util.HashSet<>();
    for (Object name : snapshot.getRefs(commit)) {
      // Each element is cast; anything but a RefName at the commit throws ClassCastException.
      names.add(((RefName)name).getFullId());
    }
    final java.util.List<RefEntry> entries = new java.util.ArrayList<>();
    // With no refs at the commit, the repository's ref entries are not read at all.
    if (!names.isEmpty()) {
      for (RefEntry entry : repo.getRefEntries()) {
        // Matches by full ref name, e.g. refs/heads/main.
        if (names.contains(entry.getName())) {
          entries.add(entry);
        }
      }
    }
    return entries;
  }
}
