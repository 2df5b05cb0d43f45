package norterex;

import org.jetbrains.annotations.NotNull;

/** A section of a category: the refs whose names share the path, like "feature/". */
public final class FolderNode extends TreeItem {
  @NotNull private final String path;

  public FolderNode(@NotNull String path) {
    this.path = path;
  }

  // the key it is filed under: "feature/" or "group 'name'"
  @NotNull
  public String getPath() {
    return path;
  }

  @NotNull
  @Override
  public String getLabel() {
    // A group key shows as its bare name, so "group 'ui'" becomes "ui". A path loses its trailing
    // slash, so "feature/" becomes "feature".
    if (path.startsWith("group '") && path.endsWith("'")) {
      return path.substring("group '".length(), path.length() - 1);
    }
    return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
  }

  @Override
  public boolean equals(Object o) {
    // Equality uses the path, not the label, so "feature/" and "feature" are different folders.
    return o instanceof FolderNode && ((FolderNode) o).path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }
}
