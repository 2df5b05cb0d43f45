package norterex;

/** Read-only view of the active license. */
public interface LicenseDetails {
  /**
   * Only the license type is exposed through this view.
   */
  LicenseType getType();
}
