/*
 * Enum with a single constant, DEFAULT.
 */
package norterex;

public enum OpenMode {
  DEFAULT
}
