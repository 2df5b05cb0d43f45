/*
 * The five states a task can be in, as carried by StatusAndLine.
 */
package norterex;

public enum TaskState {
   done,
   todo,
   inProgress,
   splitting,
   editing
}
