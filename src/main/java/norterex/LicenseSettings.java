package norterex;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Product data the license code needs; ProductVersion provides it. */
public interface LicenseSettings extends PreferenceStore {
  long PREVIEW_DAYS = 120;

  @NotNull
  static LicenseSettings getInstance() {
    return ProductVersion.getInstance();
  }

  boolean isPreview();

  @NotNull
  Date getBuildDate();

  /** A preview build can be used until 120 days after its build date. */
  @Nullable
  default Date getPreviewExpiry() {
    // For example, 120 × 86,400,000 ms comes to 10,368,000,000 ms after the build time. The long
    // constant keeps this multiplication out of int overflow.
    return isPreview() ? new Date(getBuildDate().getTime() + PREVIEW_DAYS * 86400000L) : null;
  }

  /** Derived from the installation directory. */
  @NotNull
  @Override
  default String getInstallationId() {
    // The same installation directory always gives the same id; moving the installation changes
    // it.
    final byte[] dir = InstallationInfo.getInstallDir().toAbsolutePath().toString().getBytes(StandardCharsets.UTF_8);
    return MachineId.hashIdentifier(dir, 12);
  }
}
