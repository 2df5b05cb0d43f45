package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.util.Version;

// SVN settings for SVNKit: the client version goes into the HTTP user agent.
public final class SvnRepository {
  private SvnRepository() {
  }

  public static void setClientVersion(@NotNull String clientVersion) {
    System.setProperty("svnkit.http.userAgent", "SVN/" + Version.getSVNVersion() + " SVNKit/" + Version.getVersionString() + " " + clientVersion);
  }
}
