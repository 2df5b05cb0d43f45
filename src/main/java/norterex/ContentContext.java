/*
 * Reports whether the content work that is asking has been cancelled.
 */
package norterex;

public interface ContentContext {
  boolean isCancelled();
}
