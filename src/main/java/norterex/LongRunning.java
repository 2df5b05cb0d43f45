package norterex;

/** An operation that may run long: whether it modifies the repository and may be paused. */
public interface LongRunning {
  /**
   * True when running the operation changes the repository.
   */
  boolean isModifying();

  boolean canPause(boolean pause);
}
