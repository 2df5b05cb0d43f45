/*
 * Builds a lookup that sends the commit of every ref under refs/bisect/ to the commit of the ref
 * the resolver names, and leaves any other id unchanged. load fills the map once from the
 * repository's ref database, and remap then only reads it.
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;

/**
 * Maps the commits of the bisect refs (good, bad, skip) to the commit of refs/bisect/bad.
 */
class RefTreeLoader implements CommitMapping {
  private final Map<IdSource, IdSource> map = new HashMap<>();

  private RefTreeLoader() {
  }

  static RefTreeLoader load(ReferenceResolver reference, ProgressSink progress, Repository2 repo) throws GitException {
    final RefTreeLoader tree = new RefTreeLoader();
    try {
      // The target commit is resolved first, so every bisect ref, including the one the resolver
      // names, maps to the same id.
      final CommitId bad = CommitStore.idOf(ObjectIds.of(repo.repo.exactRef(reference.refName().toString()).getObjectId()));
      for (Ref ref : repo.repo.getRefDatabase().getRefsByPrefix(Constants.R_REFS + "bisect/")) {
        // Refs without an object id are skipped and add no entry.
        if (ref.getObjectId() != null) {
          tree.map.put(CommitStore.idOf(ObjectIds.of(ref.getObjectId())), bad);
        }
      }
    }
    catch (IOException e) {
      throw new GitException(e);
    }
    return tree;
  }

  @Override
  public IdSource remap(IdSource id) {
    // An id that no bisect ref points to comes back as given.
    return map.getOrDefault(id, id);
  }
}
