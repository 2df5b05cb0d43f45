package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Rebases the current branch onto the selected commit; the autosquash form moves fixup commits next to their targets. */
final class aKi extends RepoAction implements aIU {
  private final boolean autosquash;

  aKi(boolean autosquash, StatusModel parent) {
    super(parent, autosquash ? "Autosquash Since" : "Rebase Onto");
    this.autosquash = autosquash;
  }

  @Override
  public boolean a(@NotNull ViewMode mode) {
    // True only for the history and refs views.
    return mode == ViewMode.history || mode == ViewMode.refs;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    final String c = s.getCommit();
    if (c == null) {
      return null;
    }
    return autosquash ? git("-c", "sequence.editor=true", "rebase", "-i", "--autosquash", c) : git("rebase", c);
  }
}
