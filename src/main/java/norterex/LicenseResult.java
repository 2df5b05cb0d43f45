package norterex;

import org.jetbrains.annotations.Nullable;

/** A plain pair of two values; a license refresh gives the license and its status. */
public final class LicenseResult<A, B> {
  public final A first;
  public final B second;
  @Nullable public final SignedLicense license;
  @Nullable public final LicenseStatus status;

  public LicenseResult(A first, B second) {
    this.first = first;
    this.second = second;
    this.license = null;
    this.status = null;
  }

  @SuppressWarnings("unchecked")
  public LicenseResult(@Nullable SignedLicense license, @Nullable LicenseStatus status) {
    this.first = (A) license;
    this.second = (B) status;
    this.license = license;
    this.status = status;
  }
}
