package norterex;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scope of the refs of a kind: for localAndMainBranches the shown branches (HEAD's, the local ones
 * and their upstreams), the git-flow main branches and HEAD.
 */
class AncestorScope extends RevealScope {
  @NotNull
  final AncestorKind spec;

  AncestorScope(@NotNull AncestorKind spec, @NotNull CommitSelector ancestors, @Nullable FocusSelection filter, @Nullable RevealTarget focus) {
    super(ancestors, filter, focus);
    this.spec = spec;
  }

  @Override
  public Set select(@NotNull GraphContext graphContext, @NotNull RefsSnapshot refsSnapshot, @NotNull RefDecorations decorations) {
    // A set, so a ref that is both detached and a local branch counts once.
    final Set<RefName> refs = new HashSet<>();
    // the refs of the shown branches with their upstreams, and the main branches
    refs.addAll(refsSnapshot.getDetachedRefs());
    refs.addAll(refsSnapshot.getLocalBranches());
    refs.add(RefName.HEAD);
    return refs;
  }

  @Override
  public boolean isAll() {
    // Only the refs from select are in scope, never all of them.
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the base hash with the kind's, so scopes that are equal hash equally.
    return super.hashCode() ^ spec.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Both the base scope and the kind must match; subclasses pass instanceof too.
    return obj instanceof AncestorScope && super.equals(obj) && Objects.equals(spec, ((AncestorScope) obj).spec);
  }

  @Override
  public String toString() {
    // e.g. "(localAndMainBranches;" followed by the scope description and ")".
    return "(" + spec + ";" + describeScope(this) + ")";
  }
}
