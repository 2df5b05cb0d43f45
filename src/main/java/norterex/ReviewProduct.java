/*
 * Activation manager for the product named NorteRex, backed by a ReviewLicense over the same
 * settings store. Each license update recomputes reviewsEnabled and logs the result. Every product
 * info it creates reads that flag live through its owner reference.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Activation manager for NorteRex that tracks whether Distributed Reviews are enabled.
 */
public final class ReviewProduct extends ActivationManager {
  /**
   * Package-private so ReviewProductContext can read it. It is false until the first updateLicense
   * call.
   */
  boolean reviewsEnabled;

  public ReviewProduct(@NotNull final LicenseHelper helper, @NotNull final LicenseSettings prefStore) {
    super("NorteRex", new ReviewLicense(helper, prefStore), prefStore);
  }

  @Override
  protected void updateLicense(@NotNull final License license, @Nullable final SignedLicense signedLicense, @Nullable final ServerUpdater serverUpdater) {
    // The base update runs first, so the base class has processed the license before the flag is
    // derived from it.
    super.updateLicense(license, signedLicense, serverUpdater);

    // enabled with a server updater or with a Reviews license
    reviewsEnabled = null != serverUpdater || ReviewLicense.isProfessionalValid(license);

    // Logged on every update, including when the state has not changed.
    Logs.getLogger("norterex.license").info("Distributed Reviews are " + (reviewsEnabled ? "enabled" : "disabled") + ".");
  }

  @Override
  public ReviewProductContext getLicenseInfo() {
    // A new context is built on each call rather than cached, so each one wraps the license held
    // at that moment.
    return createProductInfo();
  }

  @Override
  public ReviewProductContext createProductInfo() {
    return new ReviewProductContext(this, getLicense());
  }
}
