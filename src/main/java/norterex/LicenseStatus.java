package norterex;

/** Outcome of a license check. */
public enum LicenseStatus {
  OK,
  NON_COMMERCIAL,
  EVALUATION,
  EVALUATION_EXPIRED,
  EXPIRED,
  TOO_OLD,
  KEY_REVOKED,
  UNUSABLE;

  /** Only a valid commercial or non-commercial license lets the program run without registration. */
  public boolean requiresRegistration() {
    // Each of the other six values requires registration.
    return this != OK && this != NON_COMMERCIAL;
  }
}
