package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks the object database of the repository (git fsck) and shows what it found. */
class AnalyzeAction extends GitActionHandler {
  AnalyzeAction(@NotNull Navigation navigation, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull Tools tools) {
    super(lookup, refNames);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String out = context.query("Analyze", "fsck", "--no-progress");
    // A null result shows nothing.
    if (out != null) {
      // fsck prints nothing when it finds no problems, so blank output gets its own message.
      context.showText("Analyze", out.isBlank() ? "No problems found." : out);
    }
  }
}
