package norterex;

/** The images of the buttons that run an action. */
enum ActionImage {
  remove(ImageKind.CLEAR);

  final ImageKind kind;

  ActionImage(ImageKind kind) {
    this.kind = kind;
  }
}
