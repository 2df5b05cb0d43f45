package norterex;

/** What a ref sink collects the ref events for. */
interface RefOwner {
}
