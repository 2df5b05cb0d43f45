package norterex;

/** The view refs are dropped on; the moved refs' command reports to its window. */
interface DropTargetView extends Callback {
}
