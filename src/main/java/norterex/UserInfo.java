package norterex;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/** The user of a repository's config (user.name, user.email), at the time it was made. */
public final class UserInfo extends PersonIdent {
  /**
   * Takes name and e-mail from the repository's config and the current time.
   */
  UserInfo(@NotNull Repository repo) {
    super(repo);
  }
}
