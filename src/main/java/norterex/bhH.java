package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the selected file as committed in HEAD. */
public class bhH extends OutputJob {
  public bhH(@NotNull nH navigation, @NotNull aSq repo, @NotNull aSp selection) {
    // Always HEAD, unlike bff.b, which can use the selected commit.
    super(repo, selection, "Show File", true, "show", "HEAD:{path}");
  }
}
