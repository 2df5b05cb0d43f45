/*
 * Tells the tree walker after each file whether to keep walking or stop.
 */
package norterex;

public enum FileAction {
	CONTINUE, TERMINATE;
}
