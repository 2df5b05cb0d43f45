package norterex;

/**
 * Supplies the raw full ID string.
 */
public interface IdSource {
  String getId();

  // the full id, as a name of the commit
  default String getName() {
    return getId();
  }
}
