package norterex;

/** A value that the code has no case for. */
class UnexpectedValueException extends UncheckedException {
  /**
   * The message is the only detail this exception carries.
   */
  UnexpectedValueException(String message) {
    super(message);
  }
}
