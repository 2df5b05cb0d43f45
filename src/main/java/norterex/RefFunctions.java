package norterex;

import java.util.function.Function;

/** Functions over status keys. */
public final class RefFunctions {
  // the branch name of a key, as build servers name branches
  public static final Function<BranchKey, String> TO_NAME = key -> RefMapper.toRef(key).getName();

  /**
   * Holds only constants, so it is never instantiated.
   */
  private RefFunctions() {
  }
}
