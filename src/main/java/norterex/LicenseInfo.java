package norterex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contains the locally stored license data.
 */
public class LicenseInfo implements LicenseDetails {
  private final License license;
  final ActivationManager manager;

  /**
   * Creates a new license info.
   *
   * @param manager the license manager
   * @param license the license content
   */
  protected LicenseInfo(ActivationManager manager, License license) {
    this.manager = manager;
    this.license = license;
  }

  @Override
  public LicenseType getType() {
    // An active evaluation takes precedence over the type of the wrapped license.
    if (manager.evaluationInfo != null) {
      return LicenseType.evaluation;
    } else if (license.getType().isCommercial()) {
      return LicenseType.professional;
    } else {
      return LicenseType.nonCommercial;
    }
  }

  public boolean isEvaluation() {
    return manager.evaluationInfo != null;
  }

  @Nullable
  public String getId() {
    // special id function for evaluation
    if (manager.evaluationInfo != null) {
      return "evaluation";
    }

    return getTypeId();
  }

  public String getProductName() {
    return license.getProductName();
  }

  public int getVersion() {
    return license.getVersion();
  }

  public String getLicensee() {
    // Falls back to the default licensee name when the license has none.
    return (String) ObjectUtil.notNullOr(license.getLicensee(), LicenseTypeNames.getDefaultLicensee());
  }

  @Nullable
  public String getDetails() {
    return license.getDetails();
  }

  @Nullable
  public Date getIssueDate() {
    return license.getIssueDate();
  }

  @Nullable
  public Date getExpiryDate() {
    return license.getExpiryDate();
  }

  /**
   * Returns a constant describing the type of the license.
   *
   * @return license type
   */
  public String getTypeId() {
    // Any type other than professional or evaluation maps to the non-commercial name.
    if (license.getType() == LicenseType.professional) {
      return LicenseTypeNames.getProfessional();
    } else if (license.getType() == LicenseType.evaluation) {
      return LicenseTypeNames.getEvaluation();
    } else {
      return LicenseTypeNames.getNonCommercial();
    }
  }

  /**
   * Returns the license key from the storage.
   *
   * @return the license key
   */
  @Nullable
  public String getLicenseKey() {
    return manager.storage.getLicenseKey();
  }

  /**
   * Checks whether this license is valid at the given date.
   *
   * @param date the date
   * @return is this license valid
   */
  @SuppressWarnings("BooleanMethodIsAlwaysInverted")
  public boolean isValidAt(@NotNull Date date) {
    return LicenseChecker.isLicenseNotAfter(license, date);
  }

  @Nullable
  public Date getSupportEndDate() {
    return license.getSupportEndDate();
  }

  public boolean isLifetime() {
    return license.isLifetime();
  }

  /** Checks if this license is suspended. */
  public boolean isSuspended() {
    return license.isSuspended();
  }

  public String getCode() {
    return license.getCode();
  }

  @NotNull
  public LicenseSummary getSummary() {
    StringBuilder builder = new StringBuilder();

    String licenseeName = license.getLicensee();

    if (licenseeName != null) {
      builder.append(licenseeName);
    } else {
      builder.append("Unlicensed");
      appendStatus(DateFormats.DATE, builder);
    }

    String title = builder.toString();

    return LicenseSummary.create(license, title);
  }

  /** Product name and license type, e.g. "NorteRex Non-Commercial". */
  @NotNull
  public String getDisplayId() {
    return getProductName() + " " + getTypeId();
  }

  /** The product name with the license type, unless it is a commercial license. */
  @NotNull
  public ProductTitle getDisplayTitle() {
    final LicenseType type = getType();
    return new ProductTitle(type == LicenseType.professional ? getProductName() : getProductName() + " (" + getLicenseTypeName() + ")");
  }

  @NotNull
  public String getLicenseTypeName() {
    switch (getType()) {
      case professional:
        return LicenseTypeNames.getProfessional();
      case evaluation:
        return LicenseTypeNames.getEvaluation();
      default:
        return LicenseTypeNames.getNonCommercial();
    }
  }

  /** Updates released after this date are not covered; null if there is no limit. */
  @Nullable
  public Date getExpiration() {
    return license.getSupportEndDate();
  }

  /**
   * Appends the evaluation end date ("Evaluation until Jan 2") or the non-commercial marker.
   */
  public void appendUnlicensed(StringBuilder builder) {
    // Uses US month names so the text does not depend on the default locale.
    appendStatus(new SimpleDateFormat("MMM d", Locale.US), builder); //$NON-NLS-1$
  }

  private void appendStatus(DateFormat dateFormat, StringBuilder builder) {
    // Appends nothing for licensed commercial use.
    if (manager.evaluationInfo != null) {
      Date expiryDate = manager.evaluationInfo.getExpiryDate();

      builder.append(" Evaluation until ");
      builder.append(dateFormat.format(expiryDate));
    } else if (license.getType() == LicenseType.nonCommercial) {
      builder.append(" Non-Commercial");
    }
  }
}
