package norterex;

/** Reveals the commit of a ref in the window that asked. */
interface RefRevealer extends Reveler {
}
