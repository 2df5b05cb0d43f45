package norterex;

/**
 * Runs graph work with progress reporting.
 */
public interface ProgressSink {
  ProgressSink NONE = task -> task.run(null);

  void run(Task task) throws GitException;

  interface Task {
    void run(Object monitor) throws GitException;
  }
}
