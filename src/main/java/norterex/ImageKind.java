package norterex;

/** The drawn images that ImageLoader offers. */
enum ImageKind {
  // a cross: clear, remove
  CLEAR
}
