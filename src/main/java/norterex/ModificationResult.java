/*
 * A three-way result: TRUE, FALSE or INACCESSIBLE.
 */
package norterex;

public enum ModificationResult {
  TRUE, FALSE, INACCESSIBLE
}
