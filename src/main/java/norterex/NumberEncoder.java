/*
 * Wraps the base-36 text of a BigInteger: encode converts the number once, and getText returns the
 * stored string.
 */
package norterex;

import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

/** Writes a non-negative number as base-36 text. */
public final class NumberEncoder {
  private final String text;

  private NumberEncoder(@NotNull String text) {
    this.text = text;
  }

  @NotNull
  public static NumberEncoder encode(@NotNull BigInteger value) {
    // BigInteger.toString(36) uses the digits 0-9 and lowercase a-z, so 35 becomes "z" and 36
    // becomes "10".
    return new NumberEncoder(value.toString(36));
  }

  @NotNull
  public String getText() {
    return text;
  }
}
