/*
 * Loads a SettingsStore from the given file, fills in each default whose key has no value there,
 * and wraps the store with the handler set in a Properties object for subclasses. A boolean write
 * that changes the value saves the file at once and then notifies each handler in the set's
 * iteration order.
 */
package norterex;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A settings file of its own in the settings directory; each change is written at once and told to
 * the change handlers (a Runnable, or a Consumer of the changed key).
 */
public abstract class SettingsFile {
  protected final Properties properties;
  @Nullable protected final GlobalSettings globalSettings;

  protected SettingsFile(@NotNull Path file, @Nullable GlobalSettings globalSettings, @Nullable Map<String, Object> defaults, @NotNull Set changeHandlers) {
    this.globalSettings = globalSettings;
    final SettingsStore store = new SettingsStore(file);
    store.load();
    if (defaults != null) {
      for (Map.Entry<String, Object> entry : defaults.entrySet()) {
        // Only keys with no value get a default; a key present in the file keeps its value, even
        // one that is not a boolean.
        if (store.get(entry.getKey()) == null) {
          store.set(entry.getKey(), entry.getValue());
        }
      }
    }
    this.properties = new Properties(store, changeHandlers);
  }

  /** The values of the file. */
  public static final class Properties {
    private final SettingsStore store;
    private final Set changeHandlers;

    Properties(@NotNull SettingsStore store, @NotNull Set changeHandlers) {
      this.store = store;
      this.changeHandlers = changeHandlers;
    }

    boolean getBoolean(@NotNull String key, boolean defaultValue) {
      return store.getBoolean(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    void setBoolean(@NotNull String key, boolean value) {
      // Reading with !value as the default makes a stored non-String value count as different, so
      // it is overwritten. A stored String is compared as Boolean.parseBoolean reads it, so `yes`
      // matches false and nothing is written.
      if (store.get(key) != null && store.getBoolean(key, !value) == value) {
        return;
      }
      store.putBoolean(key, value);
      // save(false) writes here because putBoolean marked the store changed. Handlers run only
      // after the write, and any handler that is neither a Runnable nor a Consumer is skipped.
      store.save(false);
      for (Object handler : changeHandlers) {
        if (handler instanceof Runnable) {
          ((Runnable) handler).run();
        } else if (handler instanceof Consumer) {
          ((Consumer<String>) handler).accept(key);
        }
      }
    }
  }
}
