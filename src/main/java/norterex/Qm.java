package norterex;

/** The check states a trigger is registered with (Trigger.a). */
final class Qm {
  /**
   * Alias of CheckState.off for registration calls; the class has no instances.
   */
  static final CheckState off = CheckState.off;

  private Qm() {
  }
}
