package norterex;

/** Where a message popup shows over its window. */
enum PopupPosition {
  TOP_HALF,
  CENTER
}
