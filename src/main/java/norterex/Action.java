package norterex;

/**
 * What a tree walk does after a callback: go on, or skip the directory's children.
 */
public enum Action {
  continu, skipChildren
}
