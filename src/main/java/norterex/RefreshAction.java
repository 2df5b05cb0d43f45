package norterex;

import org.jetbrains.annotations.NotNull;

/** A row that loads more when chosen, like the tags that are not loaded yet. */
public final class RefreshAction extends TreeItem implements Runnable {
  @NotNull private final Runnable loader;

  public RefreshAction(@NotNull Runnable loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
    loader.run();
  }

  @NotNull
  @Override
  public String getLabel() {
    return "Load...";
  }

  @Override
  public boolean equals(Object o) {
    // All RefreshAction rows are equal whatever their loader, so a tree treats each new one as the
    // same row.
    return o instanceof RefreshAction;
  }

  @Override
  public int hashCode() {
    return RefreshAction.class.hashCode();
  }
}
