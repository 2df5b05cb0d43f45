package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The ref label a click hit: the ref, its upstream shown with it, its kind, commit and text. */
final class RefHit {
  private final RefName name;
  @Nullable
  final RefName master;
  final LabelIcon.Kind kind;
  @Nullable
  final IdSource target;
  final String displayText;
  // the graph showed only some refs
  final boolean filtered;

  /**
   * Private, so instances come only from create.
   */
  private RefHit(@NotNull RefName name, @Nullable RefName master, @NotNull LabelIcon.Kind kind, @Nullable IdSource target, @NotNull String displayText, boolean filtered) {
    this.name = name;
    this.master = master;
    this.kind = kind;
    this.target = target;
    this.displayText = displayText;
    this.filtered = filtered;
  }

  /**
   * Stores the values as given, with no checks or copying.
   */
  @NotNull
  static RefHit create(@NotNull RefName name, @Nullable RefName master, @NotNull LabelIcon.Kind kind, @Nullable IdSource target, @NotNull String displayText, boolean filtered) {
    return new RefHit(name, master, kind, target, displayText, filtered);
  }

  @NotNull
  RefName getRefName() {
    return name;
  }

  // a label that stands for no ref of its own (HEAD)
  boolean isSynthetic() {
    // A remote's HEAD counts as synthetic too, since isSymbolic ignores the remote.
    return name.isSymbolic();
  }
}
