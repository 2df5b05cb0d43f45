package norterex;

/** Whether a step runs. */
public enum StepMode {
  /**
   * off makes StepRunner skip the step and report it as not done.
   */
  on, off
}
