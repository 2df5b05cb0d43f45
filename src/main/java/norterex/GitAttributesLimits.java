package norterex;

// Size threshold for .gitattributes handling in SVN clones.
public final class GitAttributesLimits {
  /**
   * Volatile: a value set on one thread is seen by others without locking.
   */
  private static volatile int sizeThreshold = 131072;

  private GitAttributesLimits() {
  }

  public static void setSizeThreshold(int value) {
    sizeThreshold = value;
  }
}
