package norterex;

/** An option of a command: whether it is offered, and which flag values it takes. */
public interface OptionSpec {
  boolean isAvailable();

  /**
   * Whether the option may take the given value, true or false.
   */
  boolean acceptsFlag(boolean flag);
}
