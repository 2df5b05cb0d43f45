/*
 * Holds the ReviewAccess it is built with and hands it back unchanged through getLicense.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives what the licence covers. */
public final class LicenseService {
  private final ReviewAccess license;

  public LicenseService(@NotNull ReviewAccess license) {
    this.license = license;
  }

  public @NotNull ReviewAccess getLicense() {
    return license;
  }
}
