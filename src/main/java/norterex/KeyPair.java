package norterex;

import org.jetbrains.annotations.NotNull;

/** Modulus and exponent of a public key. */
public final class KeyPair {
  final SignatureValue modulus;
  final SignatureValue exponent;

  /**
   * Both parts are kept as given; the pair never changes afterwards.
   */
  public KeyPair(@NotNull SignatureValue modulus, @NotNull SignatureValue exponent) {
    this.modulus = modulus;
    this.exponent = exponent;
  }
}
