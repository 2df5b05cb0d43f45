/*
 * On each call to a(), loads tools.yml from the directory the supplier gives and wraps every map
 * entry of its "tools" list in an ot.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** The external tools of tools.yml in the settings directory, read afresh each time. */
public final class oO {
  @NotNull private final Supplier<Path> settingsDir;

  public oO(@NotNull Supplier<Path> settingsDir) {
    this.settingsDir = settingsDir;
  }

  @NotNull
  public List<ot> a() {
    final SettingsStore store = new SettingsStore(settingsDir.get().resolve("tools.yml"));
    store.load();
    final List<ot> tools = new ArrayList<>();
    for (Object entry : store.getList("tools")) {
      // Entries that are not maps, such as a bare string, are skipped without a report.
      if (entry instanceof Map) {
        tools.add(new ot((Map<?, ?>)entry));
      }
    }
    return tools;
  }
}
