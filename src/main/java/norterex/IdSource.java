package norterex;

/**
 * Supplies the raw full ID string.
 */
public interface IdSource {
  String getId();
}
