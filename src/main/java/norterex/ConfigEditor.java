package norterex;

import java.nio.file.Path;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/** A repository's config file opened to change: set values, then save. */
public final class ConfigEditor extends ConfigFile {
  public ConfigEditor(@NotNull Path path, @NotNull FS fs) {
    // Nothing is read here. ConfigReader.editConfig calls load right after creating the editor.
    super(path, fs);
  }
}
