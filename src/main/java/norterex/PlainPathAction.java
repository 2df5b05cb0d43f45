package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Copies the relative paths with the separator of this system. */
class PlainPathAction extends RelativePathAction {
  PlainPathAction(@NotNull FileCommandContext source) {
    super(source);
  }

  @Override
  protected String formatPath(FilePath path) {
    // Example: "src/a.txt" becomes "src\a.txt" on Windows and stays unchanged where the separator
    // is '/'.
    return path.getRelativePath().replace('/', File.separatorChar);
  }
}
