package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads license files and verifies them with SignatureVerifier against the product's built-in
 * keys, and rates a license.
 */
public abstract class LicenseChecker {
  private final Path licenseFile;
  private final LicenseSettings settings;
  private final Logger2 logger;
  /**
   * Null until a subclass calls setDefaultLicense; newLicense returns it without a check.
   */
  private License defaultLicense;

  protected LicenseChecker(@NotNull Path licenseFile, @NotNull LicenseSettings settings, @NotNull Logger2 logger) {
    this.licenseFile = licenseFile;
    this.settings = settings;
    this.logger = logger;
  }

  /** The keys (KeyInfo) a license file may be signed with. */
  protected abstract List getBuiltInKeys();

  protected boolean hasLegacyKey(@NotNull License license) {
    return license.isLegacyKey();
  }

  /** Whether a signed evaluation license counts as a full license. */
  protected abstract boolean isEvaluationOverride(@NotNull License license);

  protected final void setDefaultLicense(@NotNull License license) {
    defaultLicense = license;
  }

  /** The unsigned license an evaluation runs on. */
  @NotNull
  public final License newLicense() {
    return defaultLicense;
  }

  /** Whether the date is not after the license's expiry date. */
  public static boolean isLicenseNotAfter(@NotNull License license, @NotNull Date date) {
    final Date expiryDate = license.getExpiryDate();
    // A null expiry never expires. A date equal to the expiry date still counts as not after it.
    return expiryDate == null || !date.after(expiryDate);
  }

  /** Whether the end of the given day (yyyy-MM-dd) is over. */
  protected static boolean isDatePassed(@NotNull String date) {
    try {
      return new Date().after(SignedProperties.parseDate(date, true));
    } catch (ParseException e) {
      throw new UncheckedException(e);
    }
  }

  @NotNull
  public final Path getLicenseFile() {
    return licenseFile;
  }

  /** A license placed beside the program, for all users of the installation. */
  @NotNull
  public final Path getAlternativeLicenseFile() {
    // Uses the same file name as the user's license file, inside the installation directory.
    return InstallationInfo.getInstallDir().resolve(licenseFile.getFileName());
  }

  /** The license file that exists, the user's one first. */
  @Nullable
  public final Path findLicenseFile() {
    // The user's file wins when both exist.
    if (Files.isRegularFile(licenseFile)) {
      return licenseFile;
    }
    final Path alternative = getAlternativeLicenseFile();
    return Files.isRegularFile(alternative) ? alternative : null;
  }

  /** Where the evaluation and activation files are kept. */
  @NotNull
  public final Path getDataDirectory() {
    // The path is made absolute first, so a bare file name still has a parent.
    return licenseFile.toAbsolutePath().getParent();
  }

  /** The license file's text. */
  @NotNull
  public final String decodeContent(@NotNull SignedLicense license) {
    final byte[] content = license.getContent();
    // The charset is detected from the content bytes, not taken from the platform default.
    return new String(content, Charset.forName(SignatureVerifier.detectCharsetName(content)));
  }

  /** Reads and verifies a license file; null if it is missing, unreadable or not validly signed. */
  @Nullable
  public final SignedLicense readLicense(@Nullable Path file) {
    if (file == null || !Files.isRegularFile(file)) {
      return null;
    }
    try {
      return fetchLicense(new FileLicenseSource(file));
    } catch (IOException | SignatureException e) {
      // The reason is logged only at debug level; callers see just null.
      logger.debug("License file " + file + " rejected: " + e);
      return null;
    }
  }

  /** Verifies the content with each built-in key until one matches. */
  @NotNull
  public final SignedLicense fetchLicense(@NotNull LicenseSource source) throws IOException, SignatureException {
    // If every key fails, the last failure is thrown. An empty key list throws
    // SignatureMismatchException.
    SignatureException failure = new SignatureMismatchException();
    for (Object item : getBuiltInKeys()) {
      final KeyInfo keyInfo = (KeyInfo)item;
      final SignatureVerifier verifier;
      try {
        verifier = new SignatureVerifier(SignatureValue.parse(keyInfo.key), SignatureValue.parse(keyInfo.otherKey), keyInfo.dualFormat);
      } catch (IOException e) {
        // the key is not in a form SignatureValue reads, so it verifies nothing
        failure = new SignatureException(e);
        continue;
      }
      try {
        // Each key opens the source again, which is why LicenseSource must allow more than one
        // open.
        final LicenseResult result = verifier.load(source);
        // The key's legacy flag travels with the license, so checkStatus can report KEY_REVOKED.
        return new SignedLicense(License.fromProperties((SignedProperties)result.first, keyInfo.legacy), (byte[])result.second);
      } catch (SignatureException e) {
        failure = e;
      }
    }
    throw failure;
  }

  /** Rates a license; unsigned licenses are never usable. */
  @NotNull
  public final LicenseStatus checkStatus(@NotNull License license) {
    // The first failing check decides. For example, an expired license signed with a legacy key
    // reports KEY_REVOKED, not EXPIRED.
    if (!license.isSigned() || license.isSuspended()) {
      return LicenseStatus.UNUSABLE;
    }
    if (hasLegacyKey(license)) {
      return LicenseStatus.KEY_REVOKED;
    }
    if (!isLicenseNotAfter(license, new Date())) {
      return LicenseStatus.EXPIRED;
    }
    final Date supportEndDate = license.getSupportEndDate();
    // A lifetime license never becomes TOO_OLD. Otherwise support must not have ended before this
    // build's date.
    if (supportEndDate != null && !license.isLifetime() && supportEndDate.before(settings.getBuildDate())) {
      return LicenseStatus.TOO_OLD;
    }
    switch (license.getType()) {
      case nonCommercial:
        return LicenseStatus.NON_COMMERCIAL;
      case evaluation:
        // A signed evaluation license is OK only when the subclass overrides it.
        return isEvaluationOverride(license) ? LicenseStatus.OK : LicenseStatus.EVALUATION;
      default:
        return LicenseStatus.OK;
    }
  }

  /** Reads the given file, or else the alternative license file; null if there is no valid one. */
  @Nullable
  public final LicenseResult refreshLicense(@Nullable Path file) {
    // With null, only the installation-wide file is read, never getLicenseFile().
    final SignedLicense license = readLicense(file != null ? file : getAlternativeLicenseFile());
    return license != null ? new LicenseResult(license, checkStatus(license.getLicense())) : null;
  }
}
