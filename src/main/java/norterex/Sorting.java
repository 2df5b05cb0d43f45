package norterex;

/** The sort choices of a list, offered in its context menu. */
interface Sorting extends ActionHandler {
}
