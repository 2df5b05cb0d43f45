/*
 * Immutable record of one license's fields. createDefault builds the unsigned evaluation license.
 * fromProperties builds a signed one from verified SignedProperties; LicenseChecker.fetchLicense
 * calls it and passes the legacy flag of the key that verified the file.
 * LicenseChecker.checkStatus then rates the license by reading signed, suspended, legacyKey, the
 * dates, lifetime and type.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Content of a license. Only LicenseChecker creates signed licenses, from verified license files. */
public final class License {
  private final LicenseType type;
  private final String productName;
  private final int version;
  @Nullable private final String licensee;
  @Nullable private final String details;
  @Nullable private final Integer limit;
  @Nullable private final Date issueDate;
  @Nullable private final Date expiryDate;
  @Nullable private final Date supportEndDate;
  private final boolean lifetime;
  private final boolean suspended;
  @Nullable private final String code;
  @Nullable private final String signedUids;
  private final boolean signed;
  private final boolean legacyKey;

  /**
   * Private, so only the two factories create instances. The arguments are positional and many
   * share a type, so swapping two dates, two strings or two booleans would still compile.
   */
  private License(LicenseType type, String productName, int version, @Nullable String licensee, @Nullable String details, @Nullable Integer limit,
                  @Nullable Date issueDate, @Nullable Date expiryDate, @Nullable Date supportEndDate, boolean lifetime, boolean suspended,
                  @Nullable String code, @Nullable String signedUids, boolean signed, boolean legacyKey) {
    this.type = type;
    this.productName = productName;
    this.version = version;
    this.licensee = licensee;
    this.details = details;
    this.limit = limit;
    this.issueDate = issueDate;
    this.expiryDate = expiryDate;
    this.supportEndDate = supportEndDate;
    this.lifetime = lifetime;
    this.suspended = suspended;
    this.code = code;
    this.signedUids = signedUids;
    this.signed = signed;
    this.legacyKey = legacyKey;
  }

  /** The unsigned license an evaluation runs on. */
  @NotNull
  public static License createDefault(@NotNull String productName, int version) {
    // Every nullable field is null and every flag is false, including signed, so
    // LicenseChecker.checkStatus rates this license UNUSABLE.
    return new License(LicenseType.evaluation, productName, version, null, null, null, null, null, null, false, false, null, null, false, false);
  }

  /** Reads the fields of verified license properties. */
  @NotNull
  static License fromProperties(@NotNull SignedProperties p, boolean legacyKey) throws SignatureException {
    final LicenseType type;
    try {
      // The Type value must spell an enum constant exactly, case included (for example
      // "nonCommercial"); anything else throws IllegalArgumentException. It is rethrown as
      // SignatureException, so fetchLicense treats it like a failed verification and tries the
      // next key.
      type = LicenseType.valueOf(p.requireString("Type"));
    } catch (IllegalArgumentException e) {
      throw new SignatureException(e);
    }
    // Product, Type and SignedUIDs go through requireString. Version defaults to 0, Limit to null,
    // and Lifetime and Suspended to false; signed is always true here.
    return new License(type, p.requireString("Product"), p.getInteger("Version", 0), p.getString("Licensee"), p.getString("Details"),
                       p.getInteger("Limit", null), p.getDate("IssueDate", false), p.getDate("ExpiryDate", true),
                       p.getDate("SupportEndDate", true), p.getBoolean("Lifetime", false), p.getBoolean("Suspended", false),
                       p.getString("Code"), p.requireString("SignedUIDs"), true, legacyKey);
  }

  public LicenseType getType() {
    return type;
  }

  public String getProductName() {
    return productName;
  }

  public int getVersion() {
    return version;
  }

  @Nullable
  public String getLicensee() {
    return licensee;
  }

  @Nullable
  public String getDetails() {
    return details;
  }

  /** Number of users, if the license is limited. */
  @Nullable
  public Integer getLimit() {
    return limit;
  }

  @Nullable
  public Date getIssueDate() {
    return issueDate;
  }

  @Nullable
  public Date getExpiryDate() {
    return expiryDate;
  }

  @Nullable
  public Date getSupportEndDate() {
    return supportEndDate;
  }

  public boolean isLifetime() {
    return lifetime;
  }

  public boolean isSuspended() {
    return suspended;
  }

  /**
   * Null for a license from createDefault, which sets no code.
   */
  public String getCode() {
    return code;
  }

  /**
   * Null for a license from createDefault; set from SignedUIDs for every signed license.
   */
  public String getSignedUids() {
    return signedUids;
  }

  /** True only for a license read from a file that passed signature verification. */
  public boolean isSigned() {
    return signed;
  }

  /** Whether the verifying key is marked as legacy. */
  public boolean isLegacyKey() {
    return legacyKey;
  }
}
