package norterex;

import org.jetbrains.annotations.NotNull;

/** An item of the branches tree: a category, a folder, a ref, a stash, a commit or an action row. */
public abstract class TreeItem {
  // the text of its row
  @NotNull
  public abstract String getLabel();

  @Override
  public String toString() {
    // Lists and other default renderings show the row text.
    return getLabel();
  }
}
