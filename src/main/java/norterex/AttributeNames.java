/*
 * Attribute names that an AttributeList orders by position.
 */
package norterex;

public enum AttributeNames {
  SIZE, BINARY
}
