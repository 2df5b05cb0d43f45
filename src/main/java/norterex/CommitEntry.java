package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of the outgoing-commits list: an outgoing commit can still be changed (modifiable);
 * the upstream commit it builds on is emphasized; autosquash commits ("fixup!", "squash!") are
 * skipped when counting.
 */
public final class CommitEntry {
  private final IdSource id;
  private final String message;
  private final List<IdSource> parents;
  private final boolean modifiable;
  private final boolean emphasized;

  CommitEntry(@NotNull IdSource id, @NotNull String message, @NotNull List<IdSource> parents, boolean modifiable, boolean emphasized) {
    this.id = id;
    this.message = message;
    // List.copyOf rejects null parents, and later changes to the caller's list don't show here.
    this.parents = List.copyOf(parents);
    this.modifiable = modifiable;
    this.emphasized = emphasized;
  }

  @NotNull
  public IdSource getId() {
    return id;
  }

  @NotNull
  public String getMessage() {
    return message;
  }

  @NotNull
  public List<IdSource> getParents() {
    return parents;
  }

  public boolean isModifiable() {
    return modifiable;
  }

  public boolean isEmphasized() {
    return emphasized;
  }

  public boolean isSkipped() {
    // Matches only these exact, case-sensitive prefixes with one space, so "fixup!x" or "Fixup! x"
    // is counted.
    return message.startsWith("fixup! ") || message.startsWith("squash! ");
  }

  // not a merge: its message can be taken over into a commit that replaces it
  public boolean isSingle() {
    // Root commits with no parents count as single too.
    return parents.size() <= 1;
  }
}
