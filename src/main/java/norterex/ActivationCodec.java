/*
 * Turns activation data into an ActivationResponse on two paths: read loads the stored file, and
 * request posts identifying fields, the action, an optional key and the license text to the
 * license server. Both end in decode, which parses the properties, checks them against this
 * product, installation and machine through the shared EvaluationCodec, and reads the two
 * timestamps. Failures in reading, posting, binding or parsing surface as LicenseCodecException.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Requests activations from the license server and reads the activation file (properties text with
 * Product, Installation, Machine, Created and ValidUntil), bound like evaluations.
 */
public final class ActivationCodec {
  private final EvaluationCodec binding;

  private ActivationCodec(@NotNull EvaluationCodec binding) {
    this.binding = binding;
  }

  @NotNull
  public static ActivationCodec create(@NotNull String productId, @NotNull String installationId, @NotNull MachineId machineId) {
    return new ActivationCodec(EvaluationCodec.create(productId, installationId, machineId));
  }

  /** Null if there is no activation file. */
  @Nullable
  public ActivationResponse read(@NotNull Path file) throws LicenseCodecException {
    final byte[] content;
    try {
      content = Files.readAllBytes(file);
    } catch (NoSuchFileException e) {
      return null;
    } catch (IOException e) {
      throw new LicenseCodecException("Failed to read the activation file: " + e.getMessage(), e);
    }
    return decode(content);
  }

  /** Asks the license server to activate the license on this machine. */
  @NotNull
  public ActivationResponse request(@Nullable String activationKey, @NotNull SignedLicense license) throws LicenseCodecException {
    // Starts from the fields binding.identify returns and adds the request's own; the key is sent
    // only when one is given.
    final Map<String, String> fields = binding.identify();
    fields.put("action", "activate");
    if (activationKey != null) {
      fields.put("key", activationKey);
    }
    fields.put("license", new String(license.getContent(), StandardCharsets.UTF_8));
    // The licenseServerUrl setting overrides the server address; the default includes the
    // application name.
    final String serverUrl = Settings2.getString("licenseServerUrl", "https://www.vendor.example/licenses?requestLicense&product=" + AppName.getName()); //$NON-NLS-1$ //$NON-NLS-2$
    try {
      return decode(LicenseFetcher.post(serverUrl, fields));
    } catch (IOException e) {
      throw new LicenseCodecException("Activation failed: " + e.getMessage(), e);
    }
  }

  @NotNull
  private ActivationResponse decode(@NotNull byte[] content) throws LicenseCodecException {
    final Properties properties = EvaluationCodec.parse(content);
    // The binding is checked before the dates are read.
    binding.checkBinding(properties);
    return new ActivationResponse(parseInstant(properties, "Created"), parseInstant(properties, "ValidUntil"), content);
  }

  @NotNull
  private static Date parseInstant(@NotNull Properties properties, @NotNull String key) throws LicenseCodecException {
    try {
      // Instant.parse needs the ISO-8601 instant form; a malformed value becomes a
      // LicenseCodecException naming the key.
      return Date.from(Instant.parse(EvaluationCodec.require(properties, key)));
    } catch (DateTimeParseException e) {
      throw new LicenseCodecException("Invalid " + key, e);
    }
  }
}
