/*
 * Public class that declares no fields, constructors or methods of its own.
 */
package norterex;

public class EmptyRepoControls {
}
