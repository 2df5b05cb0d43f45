package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref shown at a commit node.
 */
public class RefLabel {
  private final RefName ref;
  // every ref at the commit, ref first
  private final java.util.List<RefName> refs;

  public RefLabel(@NotNull RefName ref) {
    // List.of gives an immutable one-element list and rejects a null ref.
    this(java.util.List.of(ref));
  }

  RefLabel(@NotNull java.util.List<RefName> refs) {
    // An empty list throws here; the first ref becomes the label's own ref.
    this.ref = refs.get(0);
    this.refs = refs;
  }

  // a label of the log graph: the ref, the upstream shown with it (master) and the commit it points at
  @org.jetbrains.annotations.Nullable private RefName master;
  @org.jetbrains.annotations.Nullable private IdSource target;

  RefLabel(@NotNull RefName ref, @org.jetbrains.annotations.Nullable RefName master, @org.jetbrains.annotations.Nullable IdSource target) {
    // master and target stay null unless this constructor sets them.
    this(ref);
    this.master = master;
    this.target = target;
  }

  public @NotNull RefName getName() {
    return ref;
  }

  // the upstream shown together with the branch, null when none
  public @org.jetbrains.annotations.Nullable RefName getMasterName() {
    return master;
  }

  public @NotNull LabelIcon.Kind getKind() {
    // Remote-tracking branches and HEAD also get the branch icon.
    return ref.isTag() ? LabelIcon.Kind.TAG : LabelIcon.Kind.BRANCH;
  }

  public @org.jetbrains.annotations.Nullable IdSource getTarget() {
    return target;
  }

  // "main", or "main = origin/main" with its upstream
  public @NotNull String getDisplayText() {
    return master != null ? ref.getFullName() + " = " + master.getFullName() : ref.getFullName();
  }

  // symbolic refs (HEAD) stand for no ref of their own
  public boolean isClickable() {
    // NONE is not clickable either, since exists(false) needs a non-empty name.
    return !ref.isSymbolic() && ref.exists(false);
  }

  @NotNull java.util.List<RefName> getRefs() {
    return refs;
  }

  public @NotNull RefName getRef() {
    return ref;
  }

  @Override
  public String toString() {
    return String.valueOf(ref);
  }
}
