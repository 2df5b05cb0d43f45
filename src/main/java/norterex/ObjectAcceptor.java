/*
 * A single-method callback that receives one object per call.
 */
package norterex;

public interface ObjectAcceptor {
  void accept(Object key);
}
