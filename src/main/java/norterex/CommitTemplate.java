package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The template part chosen for the next commit of a view, until that commit is made. */
public final class CommitTemplate {
  /**
   * Fixed at creation.
   */
  private final ViewHost host;
  /**
   * Null means no part is chosen; clear and setPart(null) do the same.
   */
  private @Nullable TemplatePart part;

  private CommitTemplate(@NotNull ViewHost host) {
    this.host = host;
  }

  public static @NotNull CommitTemplate create(@NotNull ViewHost host) {
    return new CommitTemplate(host);
  }

  public @Nullable TemplatePart getPart() {
    return part;
  }

  public void setPart(@Nullable TemplatePart part) {
    this.part = part;
  }

  public void clear() {
    part = null;
  }

  public @NotNull ViewHost getHost() {
    return host;
  }
}
