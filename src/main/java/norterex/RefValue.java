package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref with the id it resolves to. */
public final class RefValue {
  private final IdSource id;
  private final RefName ref;

  /**
   * Pairs a ref with an id. Neither is checked against the repository.
   */
  public RefValue(@NotNull IdSource id, @NotNull RefName ref) {
    this.id = id;
    this.ref = ref;
  }

  public @NotNull IdSource getId() {
    return id;
  }

  public @NotNull RefName getRef() {
    return ref;
  }
}
