package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** What a context menu shows: filled anew each time the menu opens. */
public final class MenuContent {
  private final Consumer<MenuBuilder> filler;

  public MenuContent(@NotNull Consumer<MenuBuilder> filler) {
    this.filler = filler;
  }

  void fill(@NotNull MenuBuilder menu) {
    // Runs on every opening, so the filler must add all items each time.
    filler.accept(menu);
  }
}
