/*
 * Holds EXTENDED_COMMANDS, a compile-time constant fixed at true.
 */
package norterex;

public final class Features {
  public static final boolean EXTENDED_COMMANDS = true;

  private Features() {
  }
}
