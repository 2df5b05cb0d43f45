package norterex;

/**
 * Which conflict stages (ancestor, ours, theirs) a path has in the index.
 */
public enum StageSet {
  /**
   * Seven values, one for each nonempty combination of the three stages.
   */
  ANCESTOR_ONLY,
  OURS_ONLY,
  THEIRS_ONLY,
  ANCESTOR_AND_OURS,
  ANCESTOR_AND_THEIRS,
  OURS_AND_THEIRS,
  ALL_STAGES
}
