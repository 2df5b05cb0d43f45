package norterex;

/** Where the review of a pull request stands, as far as it needs attention. */
enum ReviewState {
  // a review is in progress
  pending,
  // a reviewer asked for changes
  requestForChanges,
  // a review was asked for and not given yet
  requested,
  // a review approved the pull request
  approved,
  // a review only commented
  commented,
  // a review was dismissed
  dismissed;

  // the state of a GitHub review (APPROVED, CHANGES_REQUESTED, COMMENTED, DISMISSED, PENDING); a pending
  // review counts only for its own author
  static ReviewState fromState(String state, boolean viewerIsAuthor, boolean viewerWroteReview) {
    // Upper-casing makes the match case-insensitive. A null state throws. Any unknown state counts
    // as commented.
    switch (state.toUpperCase()) {
      case "APPROVED": return approved;
      case "CHANGES_REQUESTED": return requestForChanges;
      // A pending review written by someone else shows as requested.
      case "PENDING": return viewerWroteReview ? pending : requested;
      case "DISMISSED": return dismissed;
      default: return commented;
    }
  }
}
