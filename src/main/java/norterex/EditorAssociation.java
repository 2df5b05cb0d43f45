package norterex;

import org.jetbrains.annotations.NotNull;

/** The merge of a window: done through the Git executable with the message Git prepares, no editor opened. */
final class EditorAssociation {
  final @NotNull ObjectLookup lookup;
  final @NotNull RefNameSet refNames;
  private final @NotNull MergeOperations operations;

  EditorAssociation(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    this.lookup = lookup;
    this.refNames = refNames;
    // One MergeOperations per association, built from the same lookup and ref names.
    this.operations = new MergeOperations(lookup, refNames);
  }

  @NotNull MergeOperations getOperations() {
    return operations;
  }
}
