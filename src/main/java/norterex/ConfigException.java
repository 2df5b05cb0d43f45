package norterex;

public class ConfigException extends Exception {
  public ConfigException(String message, Throwable cause) {
    super(message, cause);
  }
}
