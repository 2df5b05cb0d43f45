package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The entries read from one list in a settings file.
public final class SettingsList<T> {
  private final List<T> entries;

  SettingsList(@NotNull List<T> entries) {
    // Holds the given list itself, and getAll returns that same list.
    this.entries = entries;
  }

  @NotNull
  public List<T> getAll() {
    return entries;
  }
}
