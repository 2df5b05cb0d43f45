package norterex;

/** Takes a boolean, e.g. the state of a check box. */
@FunctionalInterface
public interface BooleanConsumer {
  /**
   * Takes a primitive boolean, so unlike Consumer<Boolean> there is no boxing.
   */
  void accept(boolean value);
}
