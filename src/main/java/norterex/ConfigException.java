/*
 * A GitException for configuration failures that keeps a message and a cause.
 */
package norterex;

public class ConfigException extends GitException {
  public ConfigException(String message, Throwable cause) {
    super(message, cause);
  }
}
