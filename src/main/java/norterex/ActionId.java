package norterex;

/** The ids of the repository window's actions that its views run directly. */
final class ActionId {
  /** Shows the refs view ("All Branches + Tags"). */
  static final Qq SHOW_REFS = new Qq("showRefs");
  /** Acts on the ref selected in a refs view (checks it out). */
  static final Qq SELECTED_REF = new Qq("selectedRef");
  /** Opens the selected file(s) of a files list. */
  static final Qq FILES = new Qq("files");
  /** Stashes the working tree changes. */
  static final Qq STASH = new Qq("stash");

  /**
   * Holds constants only and is never instantiated.
   */
  private ActionId() {
  }
}
