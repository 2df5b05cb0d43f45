/*
 * Names a repository by project key and slug and builds its REST path from them. Equality and the
 * hash code use both fields, so two instances with the same pair are interchangeable as map keys
 * or set members.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A repository on a Bitbucket server: project key and repository slug. */
public final class BitbucketInstance implements HostingInstance {
  @NotNull private final String projectKey;
  @NotNull private final String slug;

  public BitbucketInstance(@NotNull String projectKey, @NotNull String slug) {
    this.projectKey = projectKey;
    this.slug = slug;
  }

  // the REST path of the repository
  @NotNull
  String getPath() {
    // For project "ABC" and slug "web" this gives "/projects/ABC/repos/web"; neither part is
    // escaped.
    return "/projects/" + projectKey + "/repos/" + slug;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BitbucketInstance && projectKey.equals(((BitbucketInstance)o).projectKey) && slug.equals(((BitbucketInstance)o).slug);
  }

  @Override
  public int hashCode() {
    return Objects.hash(projectKey, slug);
  }

  @Override
  public String toString() {
    // Gives "ABC/web" for the same pair.
    return projectKey + "/" + slug;
  }
}
