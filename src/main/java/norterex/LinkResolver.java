package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The web pages of a repository as its hosting shows them, from the URL of its remote (origin, else the first). */
public final class LinkResolver {
  // https://host/owner/repo for git@host:owner/repo.git, ssh://git@host/owner/repo.git or https://host/owner/repo.git
  static @Nullable String webUrl(@NotNull String remoteUrl) {
    String url = remoteUrl.trim();
    // The .git suffix is dropped first, for every URL form.
    if (url.endsWith(".git")) {
      url = url.substring(0, url.length() - 4);
    }
    if (url.startsWith("http://") || url.startsWith("https://")) {
      return url.replaceFirst("//[^/@]+@", "//");
    }
    if (url.startsWith("ssh://")) {
      url = url.substring("ssh://".length()).replaceFirst("^[^@/]+@", "").replaceFirst(":\\d+/", "/");
      return "https://" + url;
    }
    final int colon = url.indexOf(':');
    // scp-like form user@host:owner/repo; the colon must not come first, and URLs of other schemes
    // give null.
    if (colon > 0 && !url.contains("://")) {
      return "https://" + url.substring(0, colon).replaceFirst("^[^@]+@", "") + "/" + url.substring(colon + 1);
    }
    return null;
  }

  // the web page of the repository, null when it has no remote with a web URL
  public @Nullable String repositoryUrl(@NotNull UiContext context) {
    final List<String> remotes = RemoteChoice.names(context);
    if (remotes.isEmpty()) {
      return null;
    }
    try {
      // origin is preferred, else the first remote; a failing git call gives null.
      return webUrl(context.git("remote", "get-url", remotes.contains("origin") ? "origin" : remotes.get(0)));
    } catch (GitException e) {
      return null;
    }
  }

  // the page of the selected commit, else of the repository
  public @Nullable String selectionUrl(@NotNull UiContext context) {
    final String base = repositoryUrl(context);
    final String commit = context.getSelection().getCommit();
    return base != null && commit != null ? base + "/commit/" + commit : base;
  }
}
