/*
 * Checks an evaluation file against the product, installation and machine given to create, and
 * builds the fields sent to the server. decode parses the bytes as UTF-8 properties and rejects
 * them unless Product, Installation and Machine match. Only then does it read EndDate into an
 * Evaluation, which also keeps the raw bytes. identify and requestFields build their maps from the
 * same three values, so the machine text sent to the server is the text later compared with
 * Machine.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Reads evaluation files (properties text with Product, Installation, Machine and EndDate) and
 * accepts only those issued for this product, installation and machine.
 */
public final class EvaluationCodec {
  private final String productId;
  private final String installationId;
  private final MachineId machineId;

  private EvaluationCodec(@NotNull String productId, @NotNull String installationId, @NotNull MachineId machineId) {
    this.productId = productId;
    this.installationId = installationId;
    this.machineId = machineId;
  }

  @NotNull
  public static EvaluationCodec create(@NotNull String productId, @NotNull String installationId, @NotNull MachineId machineId) {
    return new EvaluationCodec(productId, installationId, machineId);
  }

  @NotNull
  public Evaluation decode(@NotNull byte[] content) throws LicenseCodecException {
    // The binding is checked before the date, so a file issued for another machine is rejected
    // even when its EndDate is also bad.
    final Properties properties = parse(content);
    checkBinding(properties);
    try {
      return new Evaluation(SignedProperties.parseDate(require(properties, "EndDate"), true), content);
    } catch (ParseException e) {
      throw new LicenseCodecException("Invalid evaluation end date", e);
    }
  }

  /** The fields that identify this product, installation and machine to the server. */
  @NotNull
  Map<String, String> identify() {
    // LinkedHashMap keeps insertion order: product, installation and machine here, then action,
    // name and email when requestFields adds them.
    final Map<String, String> fields = new LinkedHashMap<>();
    fields.put("product", productId);
    fields.put("installation", installationId);
    fields.put("machine", getMachineText());
    return fields;
  }

  @NotNull
  Map<String, String> requestFields(@NotNull EvaluationRequest request) {
    final Map<String, String> fields = identify();
    fields.put("action", "evaluation");
    fields.put("name", request.name);
    fields.put("email", request.email);
    return fields;
  }

  void checkBinding(@NotNull Properties properties) throws LicenseCodecException {
    // require throws on an absent or blank key, and || stops at the first mismatch, so a wrong
    // Product is reported before Installation is ever looked up. The file's values are trimmed, so
    // "Product= abc " matches "abc".
    if (!productId.equals(require(properties, "Product"))
        || !installationId.equals(require(properties, "Installation"))
        || !getMachineText().equals(require(properties, "Machine"))) {
      throw new LicenseCodecException("Issued for another product, installation or machine");
    }
  }

  @NotNull
  static Properties parse(@NotNull byte[] content) throws LicenseCodecException {
    final Properties properties = new Properties();
    try {
      properties.load(new InputStreamReader(new ByteArrayInputStream(content), StandardCharsets.UTF_8));
    } catch (IOException | IllegalArgumentException e) {
      throw new LicenseCodecException("Unreadable content", e);
    }
    return properties;
  }

  @NotNull
  static String require(@NotNull Properties properties, @NotNull String key) throws LicenseCodecException {
    final String value = properties.getProperty(key);
    // A whitespace-only value counts as missing.
    if (value == null || value.trim().isEmpty()) {
      throw new LicenseCodecException("Missing " + key);
    }
    return value.trim();
  }

  /** The machine identifiers joined by ';', or the fallback reason if there are none. */
  @NotNull
  private String getMachineText() {
    final StringBuilder builder = new StringBuilder();
    // Example: ids "a" and "b" give "a;b"; with no ids, the text of getFallback() is used instead.
    for (Object entry : machineId.getMachineIds()) {
      if (builder.length() > 0) {
        builder.append(';');
      }
      builder.append(entry);
    }
    return builder.length() > 0 ? builder.toString() : String.valueOf(machineId.getFallback());
  }
}
