package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A menu model: action entries, separators, submenus and named placeholders that are filled when
 * the menu is shown.
 */
public final class MenuModel {
  /**
   * Compared by identity; only this instance counts as a separator.
   */
  static final Object SEPARATOR = new Object();

  @NotNull private final String name;
  private final List<Object> entries = new ArrayList<>();

  public MenuModel(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  /** Adds the action of the id; its label comes from the label map. */
  @NotNull
  public ActionItem addAction(@NotNull Qq id, @NotNull MenuContext context, @NotNull MenuFilter filter) {
    // The item holds only the id; its label is looked up when MenuRegistry fills the menu.
    final ActionItem item = new ActionItem(id);
    entries.add(item);
    return item;
  }

  /** Adds the action of the id and labels it. */
  @NotNull
  public ActionItem addLabeledAction(@NotNull Qq id, @NotNull String label, @NotNull MenuFilter filter) {
    // The label is registered before the item is added.
    filter.setLabel(id, label);
    final ActionItem item = new ActionItem(id);
    entries.add(item);
    return item;
  }

  public void addItem(@NotNull ActionItem item) {
    entries.add(item);
  }

  public void addItem(@NotNull MenuModel submenu) {
    entries.add(submenu);
  }

  public void addSeparator() {
    entries.add(SEPARATOR);
  }

  public void addPlaceholder(@NotNull String name) {
    // accept skips placeholders; MenuRegistry.fill reads their value from the params under the
    // name.
    entries.add(new Placeholder(name));
  }

  /** The entries in order: ActionItem, MenuModel, SEPARATOR or Placeholder. */
  @NotNull
  List<Object> getEntries() {
    // A read-only view: later additions show, but callers can't change the list.
    return Collections.unmodifiableList(entries);
  }

  /** Walks the entries, a submenu's entries inline between separators; placeholders are left out. */
  public void accept(@NotNull ActionBase visitor) {
    for (Object entry : entries) {
      if (entry == SEPARATOR) {
        visitor.onSeparator();
      }
      else if (entry instanceof ActionItem) {
        visitor.onAction((ActionItem)entry);
      }
      else if (entry instanceof MenuModel) {
        // An empty submenu still gives two onSeparator calls in a row.
        visitor.onSeparator();
        ((MenuModel)entry).accept(visitor);
        visitor.onSeparator();
      }
    }
  }

  /** A named place in a menu that the caller of show fills. */
  static final class Placeholder {
    @NotNull final String name;

    Placeholder(@NotNull String name) {
      this.name = name;
    }
  }
}
