package norterex;

/** Melts the selected commit into its parent, joining both messages (rebase). */
final class aJx extends aII {
  aJx(StatusModel parent) {
    // The squash step joins this commit into the one before it.
    super(parent, "Squash into Parent", "squash", "~2");
  }
}
