package norterex;

/** Stops a rebase at the selected commit, to change it and continue. */
final class aJz extends aII {
  aJz(StatusModel parent) {
    // The edit step stops the rebase at this commit.
    super(parent, "Edit Commit", "edit", "^");
  }
}
