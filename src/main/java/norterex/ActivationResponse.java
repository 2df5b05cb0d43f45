/*
 * Holds an activation's creation and expiry times together with the raw bytes they were decoded
 * from; instances are made inside the package, as ActivationCodec.decode does.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** The license server's answer to an activation, as stored in the activation file. */
public final class ActivationResponse {
  private final Date creationDate;
  private final Date validUntil;
  private final byte[] content;

  ActivationResponse(@NotNull Date creationDate, @NotNull Date validUntil, @NotNull byte[] content) {
    this.creationDate = creationDate;
    this.validUntil = validUntil;
    this.content = content;
  }

  @NotNull
  public Date getCreationDate() {
    return creationDate;
  }

  @NotNull
  public Date getValidUntil() {
    return validUntil;
  }

  @NotNull
  public byte[] getContent() {
    return content;
  }
}
