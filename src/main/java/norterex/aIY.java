package norterex;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Adds the buttons of the selected file itself to the button row of the files menu: copy its name. */
final class aIY {
  aIY(@NotNull ExecutorService executor, @NotNull Callback callback) {
  }

  /**
   * Nothing is added when no item is selected.
   */
  void a(@Nullable byj item, @NotNull List<Trigger> buttons) {
    if (item == null) {
      return;
    }
    // Only the last path element is copied. A path with no name element, such as a root, becomes
    // "null".
    final String name = String.valueOf(Paths.get(item.getPath()).getFileName());
    buttons.add(new Trigger("Copy \"" + name + "\"") {
      @Override
      protected void perform() {
        RepoAction.copy(name);
      }
    });
  }
}
