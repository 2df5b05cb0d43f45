/*
 * The operating system kinds: windows, osx, linux and other.
 */
package norterex;

public enum OsType {
  windows, osx, linux, other
}
