package norterex;

import org.jetbrains.annotations.Nullable;

/** A plain pair of two values; a license refresh gives the license and its status. */
public final class LicenseResult<A, B> {
  public final A first;
  public final B second;
  @Nullable public final SignedLicense license;
  @Nullable public final LicenseStatus status;
  // the pair's values under the names a refresh step and a status resolve read them by
  public final A value;
  public final B licenseInfo;
  public final A local;
  public final B remote;
  // the actions the licence enables (their key bindings), null: none set
  @Nullable public ActionGroup actionGroup;

  public LicenseResult(A first, B second) {
    this.first = first;
    this.second = second;
    this.license = null;
    this.status = null;
    this.value = first;
    this.licenseInfo = second;
    this.local = first;
    this.remote = second;
  }

  @SuppressWarnings("unchecked")
  public LicenseResult(@Nullable SignedLicense license, @Nullable LicenseStatus status) {
    this.first = (A) license;
    this.second = (B) status;
    this.license = license;
    this.status = status;
    this.value = first;
    this.licenseInfo = second;
    this.local = first;
    this.remote = second;
  }
}
