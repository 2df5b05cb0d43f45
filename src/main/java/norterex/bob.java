package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the items of the repository's root: copy its path (a), open a terminal in it (b). */
public final class bob {
  private bob() {
  }

  @NotNull
  public static Trigger a(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Uses an empty selection, so it always acts on the repository root, whatever is selected.
    return new aRL(new CopyPathJob(repo, new aSp(), true), context);
  }

  @NotNull
  public static Trigger b(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // Also an empty selection: the terminal opens at the root.
    return new aRL(new OpenPathJob(repo, new aSp(), OpenPathJob.Kind.TERMINAL, new ExternalTools()), context);
  }
}
