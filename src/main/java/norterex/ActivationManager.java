/*
 * Keeps a product's license state. It reads signed license files through LicenseChecker, falls
 * back to the encoded evaluation file, and caches the resulting License, signed license and
 * evaluation info that LicenseInfo reads back. setup, or start, which supplies default settings,
 * has to run before initFetcher, because the fetcher is built from the storage, connection and TLS
 * settings. updateLicense, writeLicense, createRequest, submit and scheduleCheck all use that
 * fetcher. getLicenseStatus and refreshLicenseStatus run checkLicense under the instance lock and
 * pass the result through statusChecked, which informs subclasses and, on a change, the license
 * handler. A separate periodic task keeps an activation file in the data directory current, using
 * the signed license accepted by the last check.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActivationManager {
  private final String productId;
  private final LicenseChecker checker;
  private final PreferenceStore preferences;
  private final MachineId machineId;
  private final EvaluationCodec evaluationCodec;

  /**
   * Package-private so that LicenseInfo can read the license key from it; start replaces it only
   * while it is still null.
   */
  LicenseStorage storage;
  private ConnectionSettings connectionSettings;
  private TlsSettings tlsSettings;
  private LicenseFetcher fetcher;
  private EvaluationStore evaluationStore;
  private LicenseStore licenseStore;

  /**
   * Written only by setLicense; it stays null until a check accepts a license or an evaluation,
   * and hasUsableLicense treats null as unlicensed.
   */
  private License license; // cache
  /**
   * Whatever the primary or alternative license file held at the last checkLicense call, whether
   * or not that license was accepted.
   */
  @Nullable private SignedLicense signedLicense; // cache
  /**
   * The signed license accepted by the last successful check; null in evaluation mode, which makes
   * fetchActivation stop the periodic activation task.
   */
  @Nullable private SignedLicense requestLicense; // cache
  /**
   * Non-null exactly when the last accepted state is an evaluation; LicenseInfo reports the
   * evaluation type and end date from it.
   */
  @Nullable EvaluationInfo evaluationInfo; // cache

  /**
   * The machine identifiers are gathered once here, and the evaluation codec is bound to the
   * product id, the installation id and those identifiers.
   */
  public ActivationManager(@NotNull String productId, @NotNull LicenseChecker checker, @NotNull PreferenceStore preferences) {
    this.productId = productId;
    this.checker = checker;
    this.preferences = preferences;
    this.machineId = MachineId.create();
    this.evaluationCodec = EvaluationCodec.create(productId, preferences.getInstallationId(), machineId);
  }

  /**
   * Must run before initFetcher, because the fetcher is constructed from these three values.
   */
  public final void setup(@NotNull LicenseStorage storage, @NotNull ConnectionSettings connectionSettings, @NotNull TlsSettings tlsSettings) {
    this.storage = storage;
    this.connectionSettings = connectionSettings;
    this.tlsSettings = tlsSettings;
  }

  public final void setEvaluationStore(@NotNull EvaluationStore evaluationStore) {
    this.evaluationStore = evaluationStore;
  }

  public final void setLicenseStore(@NotNull LicenseStore licenseStore) {
    this.licenseStore = licenseStore;
  }

  /**
   * A licenseServerUrl setting takes precedence over the built-in default address.
   */
  public final void initFetcher(@NotNull Executor executor) {
    String licenseServerUrl = Settings2.getString("licenseServerUrl", "https://www.vendor.example/licenses?requestLicense&product=" + AppName.getName()); //$NON-NLS-1$ //$NON-NLS-2$
    this.fetcher = new LicenseFetcher(licenseServerUrl, checker, storage, connectionSettings, executor, tlsSettings);
  }

  @Nullable
  public final String getLicenseText() {
    // Passing true yields null text for a license that has a support end date.
    SignedLicense signedLicense = getSignedLicense(true);
    return signedLicense != null ? checker.decodeContent(signedLicense) : null;
  }

  public final boolean hasUsableLicense() {
    if (license == null) {
      return false;
    }

    LicenseStatus status = checker.checkStatus(license);

    // A commercial or a non-commercial status both count as usable; every other status, including
    // the evaluation states, does not.
    return status == LicenseStatus.OK || status == LicenseStatus.NON_COMMERCIAL;
  }

  /**
   * Determines the current license status from the license files, a refreshed license or the evaluation file.
   *
   * @return license check result
   */
  @NotNull
  public final LicenseStatus checkLicense() {
    // This cache is refreshed on every check, independently of the status logic below;
    // getSignedLicense, updateLicense and createRequest read it.
    signedLicense = checker.readLicense(checker.getLicenseFile());
    if (signedLicense == null) {
      signedLicense = checker.readLicense(checker.getAlternativeLicenseFile());
    }

    /* Check the local license file. */

    SignedLicense fileLicense = null;
    LicenseStatus fileStatus = null;

    // Only the primary file is verified here; a read or signature failure leaves both values null,
    // which is then handled like a missing file.
    try {
      fileLicense = checker.fetchLicense(new FileLicenseSource(checker.getLicenseFile()));
      fileStatus = checker.checkStatus(fileLicense.getLicense());
    } catch (IOException | SignatureException ignored) {
    }

    /* In case that the file status hints to some error, we stop here to report that. */

    if (fileLicense != null && fileLicense.getLicense().getSupportEndDate() != null && fileStatus != LicenseStatus.OK) {
      return fileStatus;
    }

    /* Try to refresh the license if there is no local license or it is expired or too old. */

    SignedLicense usedLicense = fileLicense;
    LicenseStatus usedStatus = fileStatus;

    if (usedLicense == null || usedStatus == LicenseStatus.EXPIRED || usedStatus == LicenseStatus.TOO_OLD) {
      LicenseResult refreshResult = checker.refreshLicense(null);

      /* We keep the local result in case that no new one is found. */

      if (refreshResult != null) {
        usedLicense = refreshResult.license;
        usedStatus = refreshResult.status;
      }
    }

    // OK and NON_COMMERCIAL are both reported as OK. The accepted signed license becomes the
    // request license and any evaluation state is cleared.
    if (usedLicense != null && (usedStatus == LicenseStatus.OK || usedStatus == LicenseStatus.NON_COMMERCIAL)) {
      setLicense(usedLicense.getLicense(), usedLicense, null);
      return LicenseStatus.OK;
    }

    /* Fall back to the evaluation file, which counts as expired one week after its date. */

    Evaluation evaluation = readEvaluation();

    // Returning here leaves the previously cached license untouched.
    if (evaluation == null) {
      return LicenseStatus.UNUSABLE;
    } else {
      Date expiryDate = evaluation.getEndDate();
      // 604800000 ms is 7 × 24 × 3600 × 1000. An evaluation ending at noon on one day reports
      // EVALUATION_EXPIRED from just after noon seven days later.
      if (System.currentTimeMillis() > expiryDate.getTime() + 604800000L) {
        return LicenseStatus.EVALUATION_EXPIRED;
      }
    }

    // Evaluation mode gets a fresh License from the checker and no request license.
    setLicense(checker.newLicense(), null, evaluation);

    return LicenseStatus.EVALUATION;
  }

  @NotNull
  public LicenseStatus updateLicense() {
    // Uses the raw signed license from the last check, even if that check did not accept it.
    SignedLicense localLicense = getSignedLicense(false);

    if (localLicense == null) {
      return LicenseStatus.UNUSABLE;
    }

    // The fetcher's callback writes any license it receives to the license file, so the following
    // checkLicense re-reads the files rather than a cached result.
    fetcher.refresh(requestedLicense -> fetcher.writeLicenseFile(requestedLicense), localLicense);

    return checkLicense();
  }

  /**
   * All three caches are replaced together, so the evaluation info and the request license always
   * belong to the license stored here.
   */
  protected void setLicense(@NotNull License license, @Nullable SignedLicense requestLicense, @Nullable Evaluation evaluation) {
    this.license = license;
    this.requestLicense = requestLicense;
    this.evaluationInfo = evaluation != null ? new EvaluationInfo(evaluation) : null;
  }

  /**
   * Returns the signed license; if checkedOnly is set, only when its license has no support end date.
   *
   * @return the signed license
   */
  @Nullable
  public final SignedLicense getSignedLicense(boolean checkedOnly) {
    if (signedLicense == null) {
      return null;
    }

    if (checkedOnly && signedLicense.getLicense().getSupportEndDate() != null) {
      return null;
    }

    return signedLicense;
  }

  @Nullable
  public final Path getLicenseDirectory() {
    return checker.findLicenseFile();
  }

  @NotNull
  public final EvaluationStore getEvaluationStore() {
    return evaluationStore;
  }

  @NotNull
  protected final License getLicense() {
    return license;
  }

  /**
   * Returns the storage.
   *
   * @return the storage
   */
  @Deprecated
  public final LicenseStorage getStorage() {
    return storage;
  }

  public LicenseInfo getLicenseInfo() {
    return new LicenseInfo(this, license);
  }

  /**
   * A non-null path from writeLicenseFile signals a failed write; its parent directory is named in
   * the hint.
   */
  public final void writeLicense(@NotNull SignedLicense signedLicense) throws LicenseException2 {
    Path parentDir = fetcher.writeLicenseFile(signedLicense);

    if (parentDir != null) {
      throw new LicenseException2(
        "Failed to write the license file.",
        "Maybe you don't have the necessary permissions to write to '" + PathUtil.toDisplayString(parentDir.getParent()) + "'?"
      );
    }

    // The written file is verified only when no license is cached yet; installLicenseFile checks
    // the status again afterwards in any case.
    if (license == null) {
      LicenseStatus newLocalStatus = checkLicense();
      if (newLocalStatus != LicenseStatus.OK && newLocalStatus != LicenseStatus.NON_COMMERCIAL) {
        throw new LicenseException2(
          "The license file seems to be invalid.",
          "Please exit " + AppName.getName() + " and retry. If that fails, please contact the support at " + AppName.getSupportAddress() + "."
        );
      }
    }
  }

  public final void writeEvaluation(@NotNull Evaluation evaluation) throws LicenseException2 {
    Path evaluationFile = getEvaluationFile();

    // Overwrites any existing evaluation file with the evaluation's encoded content.
    try (OutputStream stream = Files.newOutputStream(evaluationFile)) {
      StreamUtil.copy(new ByteArrayInputStream(evaluation.getContent()), stream);
    } catch (IOException e) {
      throw new LicenseException2(
        "Failed to write the evaluation file.",
        "Maybe you don't have the necessary permissions to write to '" + PathUtil.toDisplayString(evaluationFile.getParent()) + "'?");
    }

    try {
      /* Delete an empty license file once an evaluation has been written. */
      Path activatedLicenseFile = checker.getLicenseFile();
      // Only an empty regular file is removed; a non-empty license file stays in place. A failed
      // delete is only logged.
      if (Files.isRegularFile(activatedLicenseFile) && Files.size(activatedLicenseFile) == 0) {
        Files.deleteIfExists(activatedLicenseFile);
      }
    } catch (IOException e) {
      getLogger().debug("Failed to delete license file: " + e.getMessage()); //$NON-NLS-1$
    }

    // A usable license file takes precedence in checkLicense, so with one present this throws even
    // though the evaluation file was written.
    if (checkLicense() != LicenseStatus.EVALUATION) {
      throw new LicenseException2(
        "The received evaluation license seems to be invalid.",
        "Please exit " + AppName.getName() + " and retry. If that fails, please contact the support at " + AppName.getSupportAddress() + "."
      );
    }
  }

  @NotNull
  public final LicenseRequest createRequest(@Nullable LicenseStatus status) {
    // With no status, a revoked key or an expired evaluation, the request is built without the
    // local license.
    SignedLicense localLicense = (status == null || status == LicenseStatus.KEY_REVOKED || status == LicenseStatus.EVALUATION_EXPIRED) ? null : getSignedLicense(false);
    return fetcher.createRequest(localLicense);
  }

  @NotNull
  public final LicenseStore getLicenseStore() {
    return licenseStore;
  }

  public final void submit(@NotNull EvaluationRequest request, @NotNull ResponseFuture future) {
    fetcher.submit(evaluationCodec, request, future);
  }

  public final void scheduleCheck(ProductInfo info) {
    // Only a commercial license outside evaluation mode is checked for updates, and the check runs
    // on the fetcher's executor.
    if (getLicenseInfo().getType() == LicenseType.professional) {
      LicenseUpdateCheck check = new LicenseUpdateCheck(info, storage, fetcher, this, checker.getLicenseFile());

      fetcher.getExecutor().execute(check::run);
    }
  }

  @Nullable
  public final EvaluationInfo getEvaluationInfo() {
    return evaluationInfo;
  }

  /**
   * Try to schedule a periodic activation refresh.
   *
   * @param activationKey the activation key to check
   * @param connectionLock the executor running the refresh
   */
  public void schedulePeriodicFetch(@Nullable String activationKey, @NotNull Executor connectionLock) {
    // Each run decides its own next delay: null from fetchActivation ends the cycle because
    // schedule is not called, true waits periodicDelayMillis and false waits errorDelayMillis.
    // fetchDelayMillis serves as the maximum age of a stored response.
    PeriodicTask.start(initialDelayMillis, (Consumer<PeriodicTask>) k -> connectionLock.execute(() -> {
          Boolean success = fetchActivation(activationKey, fetchDelayMillis);
          if (success == null) {
            return;
          }

          if (success) {
            k.setDelay(periodicDelayMillis);
          } else {
            k.setDelay(errorDelayMillis);
          }

          k.schedule();
        }
    ));
  }

  /**
   * Returns the machine identifiers of the current machine.
   *
   * @return the machine identifiers
   */
  @NotNull
  public List getMachineIds() {
    return machineId.getMachineIds();
  }

  @Nullable
  private Boolean fetchActivation(@Nullable String activationKey, long maxAge) {
    // Without an accepted signed license there is nothing to activate, and the null result stops
    // the periodic task.
    if (requestLicense == null) {
      return null;
    }

    ActivationCodec activationCodec = ActivationCodec.create(productId, preferences.getInstallationId(), machineId);
    Path file = getActivationFile();

    boolean usedOldResponse = false;

    try {
      ActivationResponse old = activationCodec.read(file);

      Date now = new Date();
      // The stored response still counts as valid while its validUntil date lies in the future.
      usedOldResponse = old != null && old.getValidUntil().after(now);

      // For example, with a maximum age of 86400000 ms, a response created 25 hours ago is too old
      // even if it is still valid, so a new request is sent.
      boolean tooOld = old == null || old.getCreationDate().getTime() <= now.getTime() - maxAge;

      if (usedOldResponse && !tooOld) {
        return true;
      }
    }
    catch (LicenseCodecException e) {
      /* Logged only, a new request is sent below. */
      getLogger().debug(e.getMessage());
    }

    try {
      // The codec builds the request from the activation key and the accepted license, and the
      // response content replaces the activation file.
      Files.write(file, activationCodec.request(activationKey, requestLicense).getContent());

      return true;
    } catch (LicenseCodecException | IOException e) {
      getLogger().debug(e.getMessage());
    }

    // When the request fails, a still-valid stored response counts as success, so the task keeps
    // the periodic delay instead of the error delay.
    return usedOldResponse;
  }

  @Nullable
  private Evaluation readEvaluation() {
    try {
      Path evaluationFile = getEvaluationFile();

      // A missing file yields null without logging, while any other read or decode failure is
      // logged; both make checkLicense return UNUSABLE.
      return evaluationCodec.decode(Files.readAllBytes(evaluationFile));
    }
    catch (NoSuchFileException e) {
      return null;
    }
    catch (IOException | LicenseCodecException e) {
      getLogger().debug(e.getMessage());
    }

    return null;
  }

  @NotNull
  private Path getEvaluationFile() {
    return checker.getDataDirectory().resolve("evaluation");
  }

  @NotNull
  private Path getActivationFile() {
    return checker.getDataDirectory().resolve("activation");
  }

  @Nullable private Consumer<LicenseStatus> activationHandler;
  @Nullable private Consumer<LicenseStatus> licenseHandler;
  @Nullable private Runnable restartHandler;
  /**
   * Null until the first statusChecked call, so the first result never reaches the license
   * handler.
   */
  @Nullable private LicenseStatus lastStatus;

  @NotNull
  public LicenseInfo createProductInfo() {
    return new LicenseInfo(this, license);
  }

  /** Called after each license check with a resulting license; subclasses derive their state from it. */
  protected void updateLicense(@NotNull License license, @Nullable SignedLicense signedLicense, @Nullable ServerUpdater serverUpdater) {
    getLogger().debug("License updated: " + license.getType() + (signedLicense != null ? ", signed" : ""));
  }

  /** The handler gets the status of each license refresh from the server. */
  public final void setActivationHandler(@NotNull Consumer<LicenseStatus> handler) {
    activationHandler = handler;
  }

  /** The handler gets the new status whenever a later check changes it. */
  public final void setLicenseHandler(@NotNull Consumer<LicenseStatus> handler) {
    licenseHandler = handler;
  }

  /** Sets up the license server connection and re-checks the license periodically. */
  public final void start(@NotNull Executor executor) {
    if (storage == null) {
      // Defaults are used only when setup has not been called before.
      setup(new LicenseStorage(checker.getDataDirectory()), new ConnectionSettings(), TlsSettings.DEFAULT);
    }
    initFetcher(executor);
    // Re-checks the license on the given executor and reschedules itself after each run, so status
    // changes reach the license handler.
    PeriodicTask.start(periodicDelayMillis, task -> executor.execute(() -> {
      getLicenseStatus();
      task.schedule();
    }));
  }

  public final void registerApplication(@NotNull String name, @NotNull Runnable restartHandler) {
    getLogger().debug("Registered " + name);
    this.restartHandler = restartHandler;
  }

  /** Restarts the registered application; false if none is registered. */
  public final boolean restartApplication() {
    // Read once into a local so the null check and the call see the same handler.
    final Runnable handler = restartHandler;
    if (handler == null) {
      return false;
    }
    handler.run();
    return true;
  }

  /** Checks the license files and the evaluation file. */
  @NotNull
  public final synchronized LicenseStatus getLicenseStatus() {
    // Synchronized so that concurrent checks and cache updates through these entry points do not
    // interleave.
    return statusChecked(checkLicense());
  }

  /** Asks the license server to renew the license first. */
  @NotNull
  public final synchronized LicenseStatus refreshLicenseStatus() {
    // Without a fetcher only the local files are checked. The activation handler receives every
    // result, changed or not.
    final LicenseStatus status = statusChecked(fetcher != null ? updateLicense() : checkLicense());
    if (activationHandler != null) {
      activationHandler.accept(status);
    }
    return status;
  }

  /** True only with a verified commercial or non-commercial license. */
  public final boolean isLicensed() {
    return hasUsableLicense();
  }

  @NotNull
  public final LicenseDetails getLicenseDetails() {
    return getLicenseInfo();
  }

  /** Verifies a license file chosen by the user and installs it as the license file. */
  @NotNull
  public final LicenseStatus installLicenseFile(@NotNull Path file) throws LicenseException2 {
    // readLicense yields null for a file that is not a valid license.
    final SignedLicense chosen = checker.readLicense(file);
    if (chosen == null) {
      throw new LicenseException2("The chosen file is not a valid license file.", "Please choose the license file you have received for " + AppName.getName() + ".");
    }
    writeLicense(chosen);
    // Going through getLicenseStatus lets subclasses and the license handler see the new license.
    return getLicenseStatus();
  }

  private LicenseStatus statusChecked(@NotNull LicenseStatus status) {
    if (license != null) {
      // In evaluation mode the request license is null, so subclasses receive no signed license.
      updateLicense(license, requestLicense, null);
    }
    final LicenseStatus previous = lastStatus;
    lastStatus = status;
    // The handler fires only on a change, for example from EVALUATION to OK, and never on the
    // first check.
    if (previous != null && previous != status && licenseHandler != null) {
      licenseHandler.accept(status);
    }
    return status;
  }

  private static Logger2 getLogger() {
    return LogFactory.getLogger("sc.license.activationManager");
  }

  /**
   * The settings are read in seconds and multiplied by 1000L to get milliseconds as long values.
   */
  private static final long initialDelayMillis = Settings2.getInt("debug.activationManager.activation.initialDelay", 0, 60, 60) * 1000L;
  private static final long periodicDelayMillis = Settings2.getInt("debug.activationManager.activation.periodicDelay", 0, 86400, 86400) * 1000L;
  private static final long errorDelayMillis = Settings2.getInt("debug.activationManager.activation.errorDelay", 0, 300, 300) * 1000L;
  private static final long fetchDelayMillis = Settings2.getInt("debug.activationManager.activation.fetchDelay", 0, 86400, 86400) * 1000L;
}
