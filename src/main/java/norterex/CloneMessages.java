/*
 * Builds the summaries the clone wizard shows for each kind of source, formatting target paths
 * with PathFormatter.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The texts of the clone wizard that say what was found to clone. */
public final class CloneMessages {
  private CloneMessages() {
  }

  public static @NotNull String forGit(@NotNull GitRepositoryInfo model) {
    return "Git repository " + model.toDisplayString(false) + ". Choose the branch to check out in " + PathFormatter.format(model.getTarget()) + ".";
  }

  public static @NotNull String forSvn(@NotNull SvnRepositoryInfo repository) {
    // The revision comes from the property map. Without a "revision" key the parenthesis is left
    // out; with revision 1234 the text reads "SVN repository <url> (latest revision 1234).".
    final String revision = repository.getProperties().get("revision");
    return "SVN repository " + repository.getUrl() + (revision != null ? " (latest revision " + revision + ")" : "") + ".\n\n"
           + "The HEAD revision is cloned into " + PathFormatter.format(repository.getTarget()) + " first; you can work with it right away. "
           + "The other revisions are fetched in the background and joined with it after.";
  }

  public static @NotNull String forLocal(@NotNull Path path) {
    return "Local repository " + PathFormatter.format(path) + ". Choose the branch to check out.";
  }
}
