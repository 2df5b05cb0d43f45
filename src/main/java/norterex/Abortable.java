/*
 * Lets a running task be polled for whether it has been aborted.
 */
package norterex;

public interface Abortable {

	boolean isAborted();

}
