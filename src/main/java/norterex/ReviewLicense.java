/*
 * Specializes the license checker for NorteRex. It supplies one built-in key, widens which
 * licenses count as legacy, and treats a license with no limit as an evaluation override. Static
 * helpers class a license, or its info, as a Review product when the product name or display id
 * contains "review" in any case. The constructor hands the helper's license file, the settings
 * store and the license logger to the base class, then installs the helper's default license.
 * appendPreviewExpiry builds the status text shown with the product info, choosing between a
 * preview expiry date and the unlicensed text.
 */
package norterex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class ReviewLicense extends LicenseChecker {
  /**
   * Created once when the class loads and handed out by getBuiltInKeys. The two strings and two
   * flags go to KeyInfo exactly as written here.
   */
  private static final KeyInfo builtInKey = new KeyInfo("6x9-rgjxH-O<hHr-rK8b2-tewdA-YQYnH-qyqrd-0>dK2-DO099-Ju35b-Gfbj>-zXiS6-dl3s1-lJS6F-a5haI-qWnWD-aJD<J-<oXq3-1GKW1-0QDdK->1bOm-5huJG-r4IQo-P5Tqr-HZXPV-3<pwG-dT4wM-lxPw<-DPgHF-PWluN-NMfBA-lkAtJ-axm6b-uMmj>-9Q1Sc-vYQuH-4QuNU-o3zGo-T1roz-W36SH-us1th-IIa29-f6ChB->A00m-Vshw<-fGRDk-<rUqO-eGJ4y-s3c96-yaBSu-QYjNh-vgowV-73<Oo-3FGee-OKCwL-cfx<8-Eg4g6-s<HLX-VVwOS-12KdE-MXLeo-Q<WPV-Z6VEA-Y5jsk-NFTyK-qV<73-fDxLG-3O1yf-7fDgt-ezliw-blVfH-1ldg0-UY>sH-fgqUJ-cGQQF-WutB5-mJx2Q-O6ma6-YWkGW-NnXD6-yXd4X-HFWxF-9g7nb-tKi>s-ZFgt3-XxiM8-LgUif-a<4Nu-obMkd-EVTeS-wJmCN-Mrb39-tJtxZ-b6KBH-dvqsx-7l0Dr-ra27v-hCkMk-ca<bV-T2ddK-coAN6-idbm3-sTCez-Ym1Xu-ymTTT-o0lUI-UWLoS-V5RzV-1Me7k-tRQjN-mVxsX-svi2h-0hx6s-alAvX-bpFh8-laLX<-8IfAl-OH2AX-XpY2l-rMI1B-Q7DBa-ykA55-Pn1VF-HNJqo-VCqdc-<H7PZ-Z8bzl-D4t8j-DAPRP-9xOFz-4gq<z-xERdD-WYhhc-xLe2F-cUUoL-LjpY>-st9Yp", "2Y-U>hu8-sgtBk-RVsG7-tFY8Y-8cWzi-z8q71-pTL8r-0TzOF-sIsiR->EwCK-Vh4qK-OONAA-wigu5-UASxp-6qr8x-oBZud-d92Gb-00fmc-Y7GUk-jsj2h-mbtVn-M8lsw-ccDXO-oj0pd-jRSPH-gPu8f-p<i5K-OMAuG-Jla28-9m2OW->Nb24-KdbX2-LHzYE-IjPNN-SvD8U-Txe6G-iQxrg-KUG1p-2tvsC-vMs<1-S9p2y-tg>X1-IVETg-Go9QK-LJ>Gv-x<Npk-RteKw-ZZa>w-uIgUW-lxxZx-YNR3N-JpD3W-VPvkf-YsrQ6-a2nrE-fRcSc-1eqLS-XkEwI-8NH7B-qtgeB-YImxr-Iy<90-w<LQm-Xy0Mu-dVv>V-2q3N1-FXFVo-bUvQB", true, false);

  /**
   * This judges by the display id of an already built license info, while isProfessionalValid
   * judges by a license's product name. Both use the same substring test.
   */
  public static boolean isReviewProduct(@NotNull final LicenseInfo info) {
    return containsReview(info.getDisplayId());
  }

  /**
   * ReviewProduct.updateLicense calls this to decide whether reviews are on when no server updater
   * is given.
   */
  public static boolean isProfessionalValid(@NotNull final License license) {
    return containsReview(license.getProductName());
  }

  /**
   * Appends the preview expiry date or, if there is none to show, the product info's text.
   *
   * @param mgr
   *          the activation manager
   * @param info
   *          the StringBuilder to append to
   */
  public static void appendPreviewExpiry(final ActivationManager mgr, final StringBuilder info) {
    // This can be null; the comparison below checks for that before using it.
    final EvaluationInfo evaluation = mgr.getEvaluationInfo();

    Date expiry;
    // The setting defaults to true, so unless it is explicitly set to false no preview date is
    // shown, and the unlicensed text from the product info is appended instead.
    if(Settings2.getBoolean("hideBetaExpirationDate", true))
      expiry = null;
    else
      expiry = LicenseSettings.getInstance().getPreviewExpiry();

    // When an evaluation ends before the preview does, the preview date is dropped. For example,
    // an evaluation ending on day 10 with a preview ending on day 20 leaves expiry null, so the
    // unlicensed text is appended.
    if(evaluation != null && expiry != null && evaluation.getExpiryDate().getTime() < expiry.getTime())
      expiry = null;

    if(expiry != null) {
      info.append(" (preview expires on ");
      // Formats the full month name followed by the day, always in English whatever the default
      // locale, and with no year.
      info.append(new SimpleDateFormat("MMMM d", Locale.US).format(expiry));
      info.append(")");
    } else
      mgr.createProductInfo().appendUnlicensed(info);
  }

  /**
   * Reads the license file and default license from the helper and logs to the "norterex.license"
   * logger.
   */
  public ReviewLicense(@NotNull final LicenseHelper helper, @NotNull final LicenseSettings prefStore) {
    // The logger name matches the one ReviewProduct uses for its license messages, so both write
    // to the same logger.
    super(helper.getLicenseFile(), prefStore, Logs.getLogger("norterex.license"));

    // This runs after the base constructor has taken the license file, so the default license is
    // installed on a fully built checker.
    setDefaultLicense(helper.getDefaultLicense());
  }

  @Override
  protected List getBuiltInKeys() {
    // A new list is built on each call, so a caller that changes it does not affect later calls;
    // the list always holds exactly the one shared key.
    final List keyList = new ArrayList();
    keyList.add(builtInKey);
    return keyList;
  }

  @Override
  protected boolean hasLegacyKey(@NotNull final License license) {
    // startsWith and equals are called on this value directly, so the license must supply a
    // non-null value to reach the prefix checks.
    final String signedUIDs = license.getSignedUids();
    // Computed once per call. Only the trailing group of prefixes that are each followed by "&&
    // isBeta" depends on it.
    final boolean isBeta = isDatePassed("2023-04-30");
    // The base class's answer counts first. After it come one exact match and two groups of
    // prefixes: the first group counts unconditionally, the later group only when isBeta holds.
    // Because && binds tighter than ||, each "&& isBeta" applies only to the startsWith directly
    // before it, not to the whole chain.
    return super.hasLegacyKey(license) || "8wy-XIvdO-xnOdw-k0dn8-p05lQ-YL<XN-8<WXU-fKNRd-9FraB".equals(signedUIDs) || signedUIDs.startsWith("3qByqz6YYLEDUR3HLQ4qM8uWIRJmZpStoKy28Y71g3Bf8U565pL")
        || signedUIDs.startsWith("6EoDCqoIOayIhsCh2Jo3GO8nqeso18RrNjNpMuaa45xfsVEBJuC") || signedUIDs.startsWith("7N34GdaPKFDXOLfgMhlGcTPY1842d22JXVMUxs6xqUrQxT1XMWt")
        || signedUIDs.startsWith("5q2uqZIsYxKosPFzIWDQBuodUSZkCNee3oLxYPzIVCiJZkzGXfd") || signedUIDs.startsWith("wY9YPlAhSWop4hBkhuBotTEPgd7dNVFyXothwXREVRrAew9vC1F")
        || signedUIDs.startsWith("6ss8uI4DFujXINv8LFsVQjNsO7GaKksmRwADRn8rTTS83BAGhhf") || signedUIDs.startsWith("6riyKZduKC6inj1dyeH8XKUvaNLSW4QNeiYyT5bKxi6ikVgjnCC")
        || signedUIDs.startsWith("WQ2wnmARVRinFDgPXFhFYvztKL6EAXXKI9gauCLCpZ2rsnPZMh1") || signedUIDs.startsWith("IXo3137aaNefXAwzcQor1Oaqo9tcljnuYzkcYeZtxdhs92yfu9n")
        || signedUIDs.startsWith("4ILuq638cA5Sizhm3BdYLMrsHK7kkZyV7hTGqGcodGZyePCIzkt") || signedUIDs.startsWith("7pXEIqNwczqBQMVWWmWglMkRkCDBNEeuE5U289f9mDIqMMBVTNs")
        || signedUIDs.startsWith("4mttUPLr11neKdfWUTYQ9cD5MXughwryTPMcOxlwBAMzsWYSejq") || signedUIDs.startsWith("5jf7qe15QNgjGKBrtzuzsPJcq296YpjkIuGPQ7h8HoX1VN7yTpg")
        || signedUIDs.startsWith("2J1mFjWUToc7jQp4fXN5QMs81UQjaYjrg2yCDoJypxEMaeTYFPG") || signedUIDs.startsWith("5vbM74GQz7QOUlAWaYVWGhwZZejEbhfR8Te4iHI98UqmLBC8UVP")
        || signedUIDs.startsWith("3jHc7wXFMHfshgrRKhEiECzESzb76eMNtepm1FGncpeHHDojmbz") || signedUIDs.startsWith("5WGkE5G8zefiw8Z4fvdyvMKslXKxqV8OFceJrPV3d5mZdtP8wny")
        || signedUIDs.startsWith("ARMM6vcMSnLwhUloWnnwVBaUM1FCXOe6QfKMDtpUPnX6uEJN5Nb") || signedUIDs.startsWith("5yHvri2XCHesvoyKooafQhMivgQ1N7Dd35nsvrcoHjkhb8N7nge")
        || signedUIDs.startsWith("55bVBKrVtT41SMVWRWweJrK4Zn7SfkrKGOmS6zgJwggpQEP3SIX") || signedUIDs.startsWith("3HiZ2ZeOvidRNiOhuoJhLxHgWsJfaCITbagLoXRxUPFzjGXxM3b")
        || signedUIDs.startsWith("2psRYTN3U4jDy8HAJuJKFWASo9OfZXYgpenMHmbONeU3FHz4SGL") || signedUIDs.startsWith("57FblU4b7KeilcoYVSLGMkHYoIiHopH4NRFeGXJWjfm8wd4VPgs")
        || signedUIDs.startsWith("3SLci34Cf4MGT5Dw3yvzYJXsNHycqVkHhE8li2VapTAgpjhLzYY") || signedUIDs.startsWith("398X9bPeLAlsmultTJZVXtlhcOdt9ZKAUzYMkL59Zg3USkNwfhZ")
        || signedUIDs.startsWith("3T9wxd1Sk8cTY9bEWzKzpziHJPICbnllJODVIow7sEEFs4J4Tsp") || signedUIDs.startsWith("6wuTXOrnbcJkgLpMRzOLXHH6GSdLeEESLcFcReM61USSIma2ugT")
        || signedUIDs.startsWith("6bMjWkf7c3ZXgRS683EI2rCmqwwrBZuEPBFE7eetjOl34wYrJ31") || signedUIDs.startsWith("5lYVaAh8jVNkXvIkBYm8yUnRxJS2Pmt8jWkFOpPUUkGOyVEMZjX")
        || signedUIDs.startsWith("5POaA1TqElRhf46tNvJ2QtFGyXvo3aorIWmDTMNlW4gG5DnX4GN") || signedUIDs.startsWith("sJ8WEkLFv3zcLmzw2sdAPTWb9sLmlyCAeGojdWhsIuQDPqa6PS5")
        || signedUIDs.startsWith("6V3cflfi9oMyxOzvoGLM2ABnaXef8BsOfLSfwejGsWd1zUO5XxQ") || signedUIDs.startsWith("4K519Ktif8eYH8o4MSMLLyRyc1RLdtW3pTGtzYhTOO1itHpvRi2")
        || signedUIDs.startsWith("3uD3ZzBmm2iE9swrnVaUYW6l2NC8JNCJ87XGTxOsMdZP4grrjuK") || signedUIDs.startsWith("6j3NMEQWVenmKYR6IRMchMCLbrPhgOhIKWf1i8MndXDnpHVXymQ")
        || signedUIDs.startsWith("3QeuiNh3OfLgeRbGQarZSmoj8bYpCu93trxnGvoQAFW9tzjsqsr") || signedUIDs.startsWith("4gdE89O72VDKnZYyEWvaMV8DUeO3Uy22vMfNdEyzZ3gcg649Quq")
        || signedUIDs.startsWith("rnAGMxzA19nM2RqHoMgme8IpyFYdRR51LEl8cDmwTbHDAYJH9hF") || signedUIDs.startsWith("4YDNAskr5R6c7F8CRVobyQB15COuOHQ7MryOWyit1yocYSDhr9h")
        || signedUIDs.startsWith("4r8ydCthmYqplRPlriu8KLdiw5ZBJniMu2jOzOvjqzJQkiaJdwO") || signedUIDs.startsWith("ncSRxFhxwKtupZ7RHFRVhN8cRv4B92PNfYhOEDd6xsS4nOy9EOd")
        || signedUIDs.startsWith("5zsiOKbyS1wWAzkz1M3NtDJDnZVFM7DiOnHFmaOTh6m8LgZf8RP") || signedUIDs.startsWith("wippI2A8z2JgSzw5d1PwdH8xZsVOcGGA5OXCPVK57OJW9uEJAZJ")
        || signedUIDs.startsWith("6UDTwiAyEv53LjbeT7uY8Ih1tFPqsWpYdqKhEnCrC2PMDuBzTN8") || signedUIDs.startsWith("3RtMcB5LbGcRJnaO2rPKs3saVObaKHa9qrBSM9RZIFqu9ICEIu4")
        || signedUIDs.startsWith("6X4vZSe7HXJzGnSZhrdEDBC6UT4jP7mIrjxOWqfDYcK2BQtM7Yp") || signedUIDs.startsWith("2sDUiOSfbYdh99k1dF5QDWjxQOWXgmAy522bFdEoDZKLqWOTEaF")
        || signedUIDs.startsWith("2RnDbUnU5qArYysbOb3gtlHUXHOSImqJaxhXdLfyS2TJg153q22") || signedUIDs.startsWith("4AH4DclTfjrWHsctnDQhy5rKSajqiJNumibhTiNYPj6FbfuDNBN")
        || signedUIDs.startsWith("65tJCZojphqW6yVogoleb2Rki5pRlCx7G8MlFuDzrwzFhRFXsp8") || signedUIDs.startsWith("2wHaR6nnZ6PEY1SgO4N6CbxRqZ8Wq3taE9ktuiCnzr2EIkWKQoq")
        || signedUIDs.startsWith("6WpV9669GpJgbaqmdgJpmPRtTYCOuRCfPXQCdc77yXa7cbeP4sM") || signedUIDs.startsWith("3lEtXXfufmto25V7FsNCmPV4GHj8rutdIsQf49Pc5uO3ZusczGq")
        || signedUIDs.startsWith("4WwGxwl7wWAxStD6HXAqAa2teo7W7ytJMf4lTsF4aN8Ctqacdhi") || signedUIDs.startsWith("6p23X4KEa7SD8qSpvK3Gq524cgMzKX2Yqex2EwInbz8Fkuhp7u3")
        || signedUIDs.startsWith("3qi6BfyVtGI9TkNYn1yIt67pCKg6Uv3ntLyD4WZmaB9OLmSt6g2") || signedUIDs.startsWith("6m27ljfsFfRFxig83xlpnSrcAUZ1CR6la7JxpOKFrzCF48dhXJg")
        || signedUIDs.startsWith("41rw19gioCH5393BJEBqYlpAisKS2mXItmMR3KUBv1iafjj4aOR") || signedUIDs.startsWith("TdrUQIZjLbrT7ifATsBnX8uJfazQ4M8hcV2wvBlL26cmhCyyBAN")
        || signedUIDs.startsWith("Awr1mjVQmMSRKBjpq3NTw3gwefUeXS53jIBCegytNaEN6tGx3kM") || signedUIDs.startsWith("3UyVfwFUWp4zh1X8i2P7lm5OZWTTfRyFDQGGBdRhUKE2K5V1BNu")
        || signedUIDs.startsWith("5cHdnngq9rPoecztSDC4LLPnicr2m2WFEesMRqn7vNbMwj4C1iF") || signedUIDs.startsWith("2AEgOcfOexK9IaeSbIGLSWcHFv18GzXEaJYh4hsM2UOCR1ieuDX")
        || signedUIDs.startsWith("62oqaCOKUV7EWI7yXzksTEmes9SWTS57pQxjQYsp8vSnB8KoGFJ") || signedUIDs.startsWith("6uaO9DDmbz8Tesu9p5xf5tS8ufaTsP2g")
        || signedUIDs.startsWith("3CYsRCrbeIhwXMC9lWuWS9VOB4uqAW15") || signedUIDs.startsWith("8ttxbbgn2kbzFslv17Py7BdGJUc1XGmw")
        || signedUIDs.startsWith("4j77pw3I9apWaM3htgfklPwYxfiZWlFT") || signedUIDs.startsWith("5ByE6qCOORdTMLbkNkM1sd9WhBaFpRtL")
        || signedUIDs.startsWith("2hMicHConOgo3bCVMEUxf63x3IMZLiO8") && isBeta || signedUIDs.startsWith("58R8OXEb6pPYDwG1jXoB41VqONDyXw6o") && isBeta
        || signedUIDs.startsWith("2DkPxU8tOpxGYwaMhh3yR991mQ82oBbN") && isBeta || signedUIDs.startsWith("hrz5SDC36GCsYshmDqyVXXHFmugHtXGR") && isBeta
        || signedUIDs.startsWith("6QmQBgV2ajlnl4Gr4fSBtx9rsiHvR7QI") && isBeta || signedUIDs.startsWith("6G8kmYZwspBTXTNKRozlXgJaojHJNvQz") && isBeta
        || signedUIDs.startsWith("4lVUX5f4KjiEI15oVv7zhege9WKfhqkq") && isBeta || signedUIDs.startsWith("eR7Fw5L5lPxBF5YTsU9EGLY3ZyuweCXA") && isBeta
        || signedUIDs.startsWith("3iz57wPSWlCvnc1vkWuALsKb7wH1LkHh") && isBeta || signedUIDs.startsWith("2dIISTmOKj8YQmE2Skih4hCDPJ7Mzx5f") && isBeta
        || signedUIDs.startsWith("2naTUmHVbtVcAGFqlxjrI86AW6oOm23g") && isBeta || signedUIDs.startsWith("4YRXvrLV51GciSr6VdYiu2ATtgRLr79N") && isBeta
        || signedUIDs.startsWith("6EOhMYyZRJCvDkEhv8Qugy1vTkJxwOSP") && isBeta || signedUIDs.startsWith("3gTZgl4SJftdTZuPnIxMyVX3Y1lzqjHc") && isBeta
        || signedUIDs.startsWith("6XvLUC121mulVjjbKyetFfZcezHlO5Ra") && isBeta;
  }

  @Override
  protected boolean isEvaluationOverride(@NotNull final License lic) {
    // Only a missing limit counts; a license whose limit is present, even zero, is not an
    // evaluation override.
    return lic.getLimit() == null;
  }

  private static boolean containsReview(@NotNull final String name) {
    // This is a plain substring test after lowercasing with the default locale, so any name
    // containing the word matches. For example, "Preview" lowercases to "preview", which contains
    // "review", so it returns true.
    return name.toLowerCase().contains("review");
  }
}
