/*
 * read takes the build number from installation.properties in a given directory, and getInstallDir
 * decides which directory that is. The two are independent, so callers normally pass
 * getInstallDir's result to read.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/** The installation directory and its installation.properties file (key {@code build}). */
public final class InstallationInfo {
  private final int buildNumber;

  private InstallationInfo(int buildNumber) {
    this.buildNumber = buildNumber;
  }

  @NotNull
  public static InstallationInfo read(@NotNull Path installDir) throws IOException {
    final Properties properties = new Properties();
    // A missing file makes the IOException from Files.newInputStream propagate.
    try (InputStream in = Files.newInputStream(installDir.resolve("installation.properties"))) {
      properties.load(in);
    }
    try {
      // A missing key defaults to "", which fails parsing just like non-numeric text. trim
      // tolerates surrounding whitespace.
      return new InstallationInfo(Integer.parseInt(properties.getProperty("build", "").trim()));
    } catch (NumberFormatException e) {
      throw new IOException("invalid build number in installation.properties", e);
    }
  }

  /**
   * The system property norterex.installDir, else the directory the classes were loaded from (for a
   * jar its directory, or the parent of a lib/ directory).
   */
  @NotNull
  public static Path getInstallDir() {
    final String dir = SystemProperties.getString("installDir", null);
    if (dir != null) {
      return Paths.get(dir).toAbsolutePath();
    }
    try {
      Path location = Paths.get(InstallationInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toAbsolutePath();
      // A regular file means the classes came from a jar, so /opt/app/lib/app.jar resolves to
      // /opt/app. A classes directory is used as it is.
      if (Files.isRegularFile(location)) {
        location = location.getParent();
        if (location.getFileName() != null && "lib".equals(location.getFileName().toString())) {
          location = location.getParent();
        }
      }
      return location;
    } catch (URISyntaxException | RuntimeException e) {
      // Any failure, including a missing code source, falls back to the current working directory.
      return Paths.get("").toAbsolutePath();
    }
  }

  public int getBuildNumber() {
    return buildNumber;
  }
}
