package norterex;

/** Melts the selected commit into its parent, keeping the parent's message (rebase). */
final class aIK extends aII {
  aIK(StatusModel parent) {
    // "~2" starts the rebase at the grandparent, so the parent is the pick line just before the
    // commit that fixup folds into it.
    super(parent, "Fixup into Parent", "fixup", "~2");
  }
}
