package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commit message template of a repository (the file of commit.template); "${commits}" in it stands for the
 * ids of the commits the message is for.
 */
public final class CommitTemplateProvider {
  private final GitRepository repository;
  private final String file;

  public CommitTemplateProvider(@NotNull GitRepository repository, @NotNull String file) {
    this.repository = repository;
    this.file = file;
  }

  public @NotNull TemplatePart getTemplate(@NotNull List<?> commits) throws TemplateException {
    final Path path = resolve(file);
    try {
      // A missing template file, or a directory, is no error; it gives a part without content.
      if (!Files.isRegularFile(path)) {
        return new TemplatePart(null);
      }
      final StringBuilder ids = new StringBuilder();
      for (Object commit : commits) {
        if (ids.length() > 0) {
          ids.append(' ');
        }
        // Every element must be an IdSource; any other throws ClassCastException.
        ids.append(((IdSource) commit).getId());
      }
      // Example: commits a1 and b2 make every "${commits}" read "a1 b2".
      final String content = Files.readString(path).replace("${commits}", ids);
      // A template of only whitespace counts as none.
      return new TemplatePart(content.trim().isEmpty() ? null : content);
    } catch (IOException e) {
      throw new TemplateException("Can't read the commit message template " + path + ": " + e.getMessage(), e);
    }
  }

  // as Git: "~/" is the home directory, a relative path is relative to the working tree
  private @NotNull Path resolve(@NotNull String name) {
    // Only "~/" is expanded; "~name/..." stays a relative path.
    if (name.startsWith("~/")) {
      return Paths.get(System.getProperty("user.home")).resolve(name.substring(2));
    }
    final Path path = Paths.get(name);
    final Path workTree = repository.getWorkTree();
    // Without a working tree a relative name is left relative to the process's current directory.
    return path.isAbsolute() || workTree == null ? path : workTree.resolve(path);
  }
}
