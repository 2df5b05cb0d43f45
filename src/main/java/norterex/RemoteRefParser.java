package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads the branches of a remote from the output of "git ls-remote --symref URL HEAD refs/heads/*". */
public final class RemoteRefParser {
  private final List<String> refs = new ArrayList<>();
  @Nullable private String defaultRef;

  public RemoteRefParser(@NotNull String output) {
    for (String line : output.split("\n")) {
      // "ref: refs/heads/main\tHEAD" gives "main". substring drops the five characters of "ref: "
      // and of "\tHEAD".
      if (line.startsWith("ref: ") && line.endsWith("\tHEAD")) {
        defaultRef = shortName(line.substring(5, line.length() - 5).trim());
        continue;
      }
      final int tab = line.indexOf('\t');
      // Expects "<hash>\trefs/heads/<name>". Tags, the hashed HEAD line and lines starting with a
      // tab are skipped.
      if (tab > 0 && line.startsWith("refs/heads/", tab + 1)) {
        refs.add(shortName(line.substring(tab + 1).trim()));
      }
    }
  }

  /** The branch names, as the remote lists them. */
  @NotNull
  public List<String> getRefs() {
    // This is the parser's own list, in output order.
    return refs;
  }

  /** The branch of the remote's HEAD, null when it has none. */
  @Nullable
  public String getDefaultRef() {
    return defaultRef;
  }

  @NotNull
  private static String shortName(@NotNull String ref) {
    return ref.startsWith("refs/heads/") ? ref.substring("refs/heads/".length()) : ref;
  }
}
