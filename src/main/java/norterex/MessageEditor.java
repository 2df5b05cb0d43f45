package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the message of a commit that a merge or rebase makes, starting from the message Git prepared in a file of the Git directory. */
public class MessageEditor {
  private static final bsc TEXTS = new bsc();

  @NotNull final aSq repo;
  @NotNull final aSp selection;
  @NotNull private final String[] messageFiles;

  public MessageEditor(@NotNull aSq repo, @NotNull aSp selection, @NotNull String... messageFiles) {
    this.repo = repo;
    this.selection = selection;
    this.messageFiles = messageFiles;
  }

  /** The message entered, or null when cancelled. */
  @Nullable
  public String edit(@NotNull bEY context, @NotNull HeadInfo repository, @NotNull String title) {
    // Stays empty when none of the message files exists.
    String initial = "";
    // Only the first file that exists is used, even if it cannot be read or holds only comments.
    for (String name : messageFiles) {
      final Path file = repository.getStore().getGitDir().resolve(name);
      if (Files.isRegularFile(file)) {
        try {
          // Keeps only the first line not starting with "#". For example, "# note\nMerge
          // x\n\nbody" gives "Merge x".
          initial = Files.readString(file).lines().filter(line -> !line.startsWith("#")).findFirst().orElse("");
        }
        catch (IOException e) {
          initial = "";
        }
        break;
      }
    }
    return TEXTS.askText(context.getShell(), title, "Commit message:", initial);
  }
}
