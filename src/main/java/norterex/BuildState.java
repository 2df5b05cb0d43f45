package norterex;

/** The state of a GitHub commit status. */
public enum BuildState {
  success, failure, pending, other;

  CheckState toCheckState() {
    return this == success ? CheckState.success : this == failure ? CheckState.failure : this == pending ? CheckState.pending : CheckState.other;
  }

  // SUCCESS, FAILURE or ERROR, PENDING or EXPECTED
  static BuildState of(String state) {
    // Case is ignored; any other value, e.g. "neutral", maps to other, and a null state throws.
    switch (state.toUpperCase()) {
      case "SUCCESS": return success;
      case "FAILURE":
      case "ERROR": return failure;
      case "PENDING":
      case "EXPECTED": return pending;
      default: return other;
    }
  }
}
