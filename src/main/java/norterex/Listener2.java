package norterex;

/**
 * Listens to the scan state of one target, registered on its holder.
 */
public interface Listener2 {
}
