package norterex;

/** Where a control sits in the room of its cell: at the start, centered, at the end, or filling it. */
public enum Alignment {
  BEGIN, CENTER, END, FILL;

  // the offset of a control of the size in room of the length
  int offset(int size, int room) {
    switch (this) {
      case CENTER:
        // Integer division, e.g. size 5 in room 10 gives 2; negative when size exceeds room.
        return (room - size) / 2;
      case END:
        return room - size;
      default:
        return 0;
    }
  }

  // the length the control gets in room of the length
  int length(int size, int room) {
    // FILL takes the whole room; others are cut to it, e.g. size 12 in room 10 gets 10.
    return this == FILL ? room : Math.min(size, room);
  }
}
