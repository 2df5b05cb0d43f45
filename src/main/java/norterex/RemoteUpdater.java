package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Tells the views of a repository that the remote-tracking branches of a fetched remote changed. */
public final class RemoteUpdater {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.std.pull");

  private RemoteUpdater() {
  }

  public static void update(@NotNull Remote remote, @NotNull Path location, @NotNull ProgressSink sink, @NotNull Request request,
                            @NotNull ProgressMonitorSink output) {
    LOG.debug("Fetched " + remote + " into " + location);
    // The whole location is reported as a REPOSITORY change; remote, request and output do not
    // narrow it.
    sink.notifyChanged(() -> location, ChangeType.REPOSITORY, false);
  }
}
