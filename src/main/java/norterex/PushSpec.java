package norterex;

import org.jetbrains.annotations.NotNull;

/** What a push sends: a commit (or local ref) to a remote ref, forced or not. */
public final class PushSpec {
  private final String source;
  private final String target;
  private final boolean force;

  private PushSpec(@NotNull String source, @NotNull String target, boolean force) {
    this.source = source;
    this.target = target;
    this.force = force;
  }

  public static @NotNull PushSpec of(@NotNull String source, @NotNull String target, boolean force) {
    return new PushSpec(source, target, force);
  }

  public @NotNull String getTarget() {
    return target;
  }

  // the refspec as "git push" takes it, e.g. "+abc123:refs/heads/main"
  public @NotNull String toRefSpec() {
    // An empty source with force off gives ":target", which makes git delete that remote ref; "+"
    // forces only this one ref.
    return (force ? "+" : "") + source + ":" + target;
  }
}
