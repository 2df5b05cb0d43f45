package norterex;

/** What runs after an operation, also after a failed one. */
public interface Finisher {
  /**
   * Called whether the operation succeeded or failed, so cleanup that must always happen belongs
   * here.
   */
  void finish();
}
