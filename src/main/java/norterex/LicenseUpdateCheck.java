package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Background check whether the license server has a renewed license; a renewal is written and re-read. */
public final class LicenseUpdateCheck {
  private final ActivationManager manager;

  public LicenseUpdateCheck(@NotNull ProductInfo info, @NotNull LicenseStorage storage, @NotNull LicenseFetcher fetcher,
                            @NotNull ActivationManager manager, @NotNull Path licenseFile) {
    this.manager = manager;
  }

  /**
   * The manager is asked to update only while it holds a signed license; otherwise the check does
   * nothing.
   */
  public void run() {
    final SignedLicense license = manager.getSignedLicense(false);
    if (license != null) {
      manager.updateLicense();
    }
  }
}
