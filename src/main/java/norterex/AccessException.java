package norterex;

/** A build or hosting server refused the request: missing or rejected credentials. */
public class AccessException extends GitException {
  public AccessException() {
    super("The server refused access: check the credentials of the DevOps settings.");
  }

  public AccessException(Throwable cause) {
    // The cause must not be null. Its message becomes this one.
    super(cause.getMessage(), cause);
  }
}
