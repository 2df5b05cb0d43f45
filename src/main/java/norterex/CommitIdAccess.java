/*
 * Marker interface that adds no members to CommitIdentity.
 */
package norterex;

public interface CommitIdAccess extends CommitIdentity {
}
