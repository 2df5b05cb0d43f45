package norterex;

import org.jetbrains.annotations.NotNull;

/** An item chosen in a view, with the commit it belongs to. */
final class Selection {
  @NotNull private final Object item;
  @NotNull private final FilesState context;

  /**
   * Both parts are required, so an item never lacks the commit it belongs to.
   */
  Selection(@NotNull Object item, @NotNull FilesState context) {
    this.item = item;
    this.context = context;
  }

  @NotNull Object getItem() {
    return item;
  }

  @NotNull FilesState getContext() {
    return context;
  }
}
