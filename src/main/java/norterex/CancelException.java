package norterex;

/** A Git operation that the user cancelled. */
class CancelException extends GitException {
  CancelException() {
    super("cancelled");
  }
}
