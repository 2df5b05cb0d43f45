package norterex;

/**
 * LFS state of a path whose attributes select the lfs filter.
 */
public enum LfsPointerState {
  /**
   * A path without either state is represented by a null state in LfsInfo.
   */
  pointer, expected
}
