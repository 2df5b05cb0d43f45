package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Where the license file is; AppEnvironment provides it. */
public interface LicenseHelper {
  @NotNull
  Path getSettingsDir();

  @NotNull
  default Path getLicenseFile() {
    // A file named license directly in the settings directory.
    return getSettingsDir().resolve("license");
  }

  /** The unsigned license an evaluation runs on. */
  @NotNull
  default License getDefaultLicense() {
    // Version 0, with the application's name as the product.
    return License.createDefault(AppName.getName(), 0);
  }
}
