package norterex;

/** The checks of Preconditions under the name some callers use. */
public final class Checks extends Preconditions {
  /**
   * Never instantiated; callers use the inherited static checks through this name.
   */
  private Checks() {
  }
}
