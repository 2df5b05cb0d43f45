package norterex;

import org.jetbrains.annotations.NotNull;

/** A verified license with the bytes it was read from. */
public final class SignedLicense {
  private final License license;
  private final byte[] content;

  SignedLicense(@NotNull License license, @NotNull byte[] content) {
    this.license = license;
    // Keeps the given array; getContent returns that same array.
    this.content = content;
  }

  @NotNull
  public License getLicense() {
    return license;
  }

  @NotNull
  public byte[] getContent() {
    return content;
  }
}
