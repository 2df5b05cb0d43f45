package norterex;

/** A running task of an operation, which reports its progress. */
public interface Task extends ProgressDisplay {
}
