package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StreamUtil {
  private StreamUtil() {
  }

  public static void copy(InputStream in, OutputStream out) throws IOException {
    in.transferTo(out);
  }

  public static byte[] readAllBytes(InputStream in) throws IOException {
    return in.readAllBytes();
  }

  public static boolean isEmptyDir(Path dir) throws GitException {
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
      return !stream.iterator().hasNext();
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  public static byte[] readAll(InputStream in) throws IOException {
    return in.readAllBytes();
  }
}
