package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

public final class FileTimes {
  private FileTimes() {
  }

  /**
   * The inode change time in nanoseconds, or -1 when the file system does not report it.
   */
  public static long getChangeTime(Path path, BasicFileAttributes attributes) throws IOException {
    try {
      // Only providers with the unix view report ctime; others throw and -1 is returned.
      // NOFOLLOW_LINKS gives a link's own time, and an IOException such as a missing file still
      // propagates.
      final Object ctime = Files.getAttribute(path, "unix:ctime", LinkOption.NOFOLLOW_LINKS);
      return ctime instanceof FileTime ? ((FileTime) ctime).to(TimeUnit.NANOSECONDS) : -1;
    } catch (UnsupportedOperationException | IllegalArgumentException e) {
      return -1;
    }
  }
}
