/*
 * Kinds of decision, each with a lower-case label that getLabel returns.
 */
package norterex;

public enum DecisionKind {
  NORMAL("normal"), TRACKED("tracked"), UNTRACKED("untracked"), IGNORED("ignored"), SKIPPED("skipped");

  private final String label;

  DecisionKind(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}
