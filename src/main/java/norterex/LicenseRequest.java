package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A license request for the license server: its address and the current license text, if any. */
public final class LicenseRequest {
  public final String serverUrl;
  /**
   * Null when no license was given to createRequest.
   */
  @Nullable public final String licenseText;

  LicenseRequest(@NotNull String serverUrl, @Nullable String licenseText) {
    this.serverUrl = serverUrl;
    this.licenseText = licenseText;
  }
}
