/*
 * Names the two phases, cloning and initing, that progress can be in.
 */
package norterex;

public enum ProgressPhase {
   cloning,
   initing;
}
