package norterex;

import org.jetbrains.annotations.NotNull;

/** A built-in verification key as the code holds it; the key texts are used unchanged. */
public final class KeyInfo {
  final String key;
  final String otherKey;
  final boolean dualFormat;
  final boolean legacy;

  /**
   * All fields are final, so an instance never changes after construction.
   */
  public KeyInfo(@NotNull String key, @NotNull String otherKey, boolean dualFormat, boolean legacy) {
    this.key = key;
    this.otherKey = otherKey;
    this.dualFormat = dualFormat;
    this.legacy = legacy;
  }
}
