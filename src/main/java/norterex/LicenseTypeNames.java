/*
 * Fixed English display strings for the license types and for a missing licensee; the class cannot
 * be instantiated.
 */
package norterex;

/** Display names of the license types. */
public final class LicenseTypeNames {
  private LicenseTypeNames() {
  }

  public static String getDefaultLicensee() {
    return "Unregistered";
  }

  public static String getProfessional() {
    return "Commercial";
  }

  public static String getEvaluation() {
    return "Evaluation";
  }

  public static String getNonCommercial() {
    return "Non-Commercial";
  }
}
