package norterex;

/**
 * An integration step is a certain stage of the integration process.
 * <p>
 * The {@link IntegrationStatus} determines which steps are available for the current HEAD.
 */
public enum IntegrationStep {
  /**
   * Order runs from start to finish; compute offers either start alone or all three.
   */
  start, integrate, finish
}
