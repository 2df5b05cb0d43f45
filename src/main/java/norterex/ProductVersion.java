/*
 * Loads the product's version data once from a classpath properties file and answers version,
 * build and expiry questions from it. getInstance reads the resource on first call under the class
 * lock and caches the result; the constructor fills every field, using defaults for missing keys.
 * The expiry checks compare the current time with the build date in whole days of milliseconds.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The running product's version data, read from the classpath resource /norterex/product.properties. */
public final class ProductVersion implements LicenseSettings {
  /**
   * Milliseconds in a day: 24 * 60 * 60 * 1000.
   */
  private static final long DAY = 86400000L;
  private static ProductVersion instance;

  private final String version;
  private final int build;
  private final Date buildDate;
  private final boolean preview;
  private final String productId;
  private final String downloadUrl;

  private ProductVersion(Properties p) {
    version = p.getProperty("version", "0.0");
    // A build value that is not a number throws NumberFormatException here; trimming allows
    // surrounding spaces.
    build = Integer.parseInt(p.getProperty("build", "0").trim());
    preview = Boolean.parseBoolean(p.getProperty("preview", "false").trim());
    productId = p.getProperty("productId", "norterex");
    downloadUrl = p.getProperty("downloadUrl", "");
    try {
      // Parsed in the JVM's default time zone; text the pattern cannot read fails with
      // UncheckedException.
      buildDate = new SimpleDateFormat("yyyy-MM-dd").parse(p.getProperty("buildDate", "1970-01-01"));
    } catch (ParseException e) {
      throw new UncheckedException(e);
    }
  }

  @NotNull
  public static synchronized ProductVersion getInstance() {
    if (instance == null) {
      final Properties properties = new Properties();
      try (InputStream in = ProductVersion.class.getResourceAsStream("/norterex/product.properties")) {
        if (in == null) {
          // A missing resource becomes an IOException so it fails the same way as a read error.
          throw new IOException("missing resource /norterex/product.properties");
        }
        properties.load(in);
      } catch (IOException e) {
        throw new UncheckedException(e);
      }
      instance = new ProductVersion(properties);
    }
    return instance;
  }

  /** E.g. "26.2". */
  @NotNull
  public String getVersion() {
    return version;
  }

  public int getBuild() {
    return build;
  }

  @NotNull
  public String getFullVersion() {
    // For example version 26.2, preview, build 123 gives "26.2 preview #123".
    return version + (preview ? " preview" : "") + " #" + build;
  }

  @NotNull
  @Override
  public Date getBuildDate() {
    return buildDate;
  }

  @Override
  public boolean isPreview() {
    return preview;
  }

  @NotNull
  public String getProductId() {
    return productId;
  }

  @NotNull
  public String getDownloadUrl() {
    return downloadUrl;
  }

  /**
   * A version expires for non-commercial use: softly one year after its build date, hard two years
   * after it.
   */
  public boolean isExpired(boolean hard) {
    // Multiplying by the long DAY keeps the sum in long range; hard adds 730 days, soft 365.
    return System.currentTimeMillis() > buildDate.getTime() + (hard ? 730 : 365) * DAY;
  }

  /**
   * Null unless this preview build is older than 90 days; then whether it may still be used (until
   * 120 days).
   */
  @Nullable
  public Boolean getBetaExpired() {
    if (!preview) {
      return null;
    }
    final long age = System.currentTimeMillis() - buildDate.getTime();
    // A preview aged 60 days gives null, 100 days true, 130 days false.
    if (age <= 90 * DAY) {
      return null;
    }
    return age <= 120 * DAY;
  }
}
