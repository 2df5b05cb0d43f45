/*
 * Checks after each commit whether a walk limit is reached; NO_LIMIT never is.
 */
package norterex;

public interface Limit {
    Limit NO_LIMIT = (ignoredId, ignoredParents) -> false;

    boolean isLimitReached(IdSource id, IdSource[] parents);
}
