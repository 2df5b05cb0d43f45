package norterex;

/** How the commit of one ref relates to another's: same, strictly ahead/behind, diverged or no common history. */
public enum Relation {
  /**
   * Lower-case constant names; renaming one changes its name() and valueOf() text.
   */
  equal, ahead, behind, diverged, unrelated
}
