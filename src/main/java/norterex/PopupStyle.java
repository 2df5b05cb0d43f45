package norterex;

/** How a message popup looks. */
enum PopupStyle {
  DEFAULT,
  WARNING
}
