/*
 * Looks up the ref refs/bisect/bad in a repository and keeps its full name. of returns null when
 * the ref is absent or reading the refs fails, so a resolver exists only if the ref was found when
 * checked.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.Nullable;

/**
 * The ref a bisect session started from (refs/bisect/bad), if one is running.
 */
class ReferenceResolver {
  private final RefName refName;

  private ReferenceResolver(RefName refName) {
    this.refName = refName;
  }

  @Nullable
  static ReferenceResolver of(Repository2 repo) {
    try {
      final Ref ref = repo.repo.exactRef(Constants.R_REFS + "bisect/bad");
      return ref != null ? new ReferenceResolver(RefName.of(ref.getName())) : null;
    }
    catch (IOException e) {
      return null;
    }
  }

  RefName refName() {
    return refName;
  }
}
