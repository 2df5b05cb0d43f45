package norterex;

import java.io.IOException;
import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

/** A non-negative number of a signature or key, written as hexadecimal digits in license files. */
public final class SignatureValue {
  private final BigInteger value;

  private SignatureValue(@NotNull BigInteger value) {
    this.value = value;
  }

  @NotNull
  public static SignatureValue of(@NotNull BigInteger value) {
    return new SignatureValue(value);
  }

  @NotNull
  public static SignatureValue parse(@NotNull String text) throws IOException {
    final String hex = text.trim();
    // Only hex digits are accepted, with no sign or prefix, so the value is never negative; an
    // empty string fails.
    if (!hex.matches("[0-9a-fA-F]+")) {
      throw new IOException("not a signature value");
    }
    return new SignatureValue(new BigInteger(hex, 16));
  }

  /** The joined lines of a key block. */
  @NotNull
  public static SignatureValue parseEncoded(@NotNull String text) throws IOException {
    return parse(text);
  }

  /** Raises the value to the key's exponent modulo its modulus; zero for an unusable key. */
  @NotNull
  public static SignatureValue apply(@NotNull SignatureValue value, @NotNull KeyPair key) {
    // modPow throws for a modulus that is not positive, so zero is returned instead.
    if (key.modulus.value.signum() <= 0) {
      return new SignatureValue(BigInteger.ZERO);
    }
    return new SignatureValue(value.value.modPow(key.exponent.value, key.modulus.value));
  }

  @NotNull
  public byte[] toBytes() {
    // Two's complement with a sign byte, e.g. 0x80 gives the two bytes 0x00, 0x80.
    return value.toByteArray();
  }

  @Override
  public boolean equals(Object o) {
    // Compares the numbers, so "0a" and "A" are equal.
    return o instanceof SignatureValue && ((SignatureValue)o).value.equals(value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }
}
