package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Key-value settings organized like a Git config file: section, optional subsection, key.
 */
public interface ConfigSettings {
  /**
   * A null subsection addresses keys directly under [section].
   */
  @Nullable String getValue(@NotNull String section, @Nullable String subsection, @NotNull String name);

  @NotNull Set<String> getSubsections(@NotNull String section);

  /**
   * This checks the section name alone, whatever its subsections hold.
   */
  boolean hasSection(@NotNull String section);

  // true when the section/subsection holds at least one key
  boolean hasValues(@NotNull String section, @Nullable String subsection);

  boolean containsKey(@NotNull String section, @Nullable String subsection, @NotNull String name);

  /**
   * The value is stored under section, subsection and name. With a null subsection, it goes
   * directly under [section].
   */
  void setValue(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value);

  void unset(@NotNull String section, @Nullable String subsection, @NotNull String name);
}
