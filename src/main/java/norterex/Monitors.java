/*
 * Holds the shared object NONE; the private constructor prevents instances.
 */
package norterex;

/**
 * Progress monitors.
 */
final class Monitors {
  static final Object NONE = new Object();

  private Monitors() {
  }
}
