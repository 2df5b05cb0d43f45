/*
 * Two factories build checkable menu items, each bound to one git diff flag in the shared
 * DiffOptions. On refresh, each item reads its check mark from the options.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Switches a white-space option of the shown diffs: all white space (b) or changes in white space (a). */
public final class aIR {
  private aIR() {
  }

  @NotNull
  public static Trigger b(@NotNull DiffOptions options, @NotNull StatusModel model) {
    return new Option(options, "Ignore All White Space", "--ignore-all-space");
  }

  @NotNull
  public static Trigger a(@NotNull DiffOptions options, @NotNull StatusModel model) {
    return new Option(options, "Ignore White-Space Changes", "--ignore-space-change");
  }

  private static final class Option extends Trigger {
    @NotNull private final DiffOptions options;
    @NotNull private final String flag;

    Option(@NotNull DiffOptions options, @NotNull String text, @NotNull String flag) {
      super(text);
      this.options = options;
      this.flag = flag;
      setCheckable(true);
    }

    @Override
    protected void refreshState() {
      setSelected(options.isSet(flag));
    }

    @Override
    protected void toggle() {
      // Flips the flag, then reads it back so the check mark shows what the options actually hold.
      options.set(flag, !options.isSet(flag));
      setSelected(options.isSet(flag));
    }
  }
}
