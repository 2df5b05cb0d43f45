package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refs a push could not update, read from "git push --porcelain". */
public final class PushResult {
  private final List<String> rejected;

  private PushResult(@NotNull List<String> rejected) {
    // A read-only view, so callers cannot change the list.
    this.rejected = Collections.unmodifiableList(rejected);
  }

  // lines "<flag>\t<from>:<to>\t<summary>"; flag '!' is a rejection
  static @NotNull PushResult parse(@NotNull String porcelain) {
    final List<String> rejected = new ArrayList<>();
    for (String line : porcelain.split("\n")) {
      final String[] parts = line.split("\t");
      // Skips lines without a one-character flag field, such as "To <url>" and "Done".
      if (parts.length < 2 || parts[0].length() != 1) {
        continue;
      }
      // Keeps the text after ':', e.g. "refs/heads/a:refs/heads/b" gives "refs/heads/b". Without
      // ':' the whole field is kept.
      final String ref = parts[1].substring(parts[1].indexOf(':') + 1);
      final char flag = parts[0].charAt(0);
      if (flag == '!') {
        // The summary, when present, follows after a space, e.g. "refs/heads/b [rejected]
        // (non-fast-forward)".
        rejected.add(ref + (parts.length > 2 ? " " + parts[2] : ""));
      }
    }
    return new PushResult(rejected);
  }

  // the rejected remote refs with Git's reason
  public @NotNull List<String> getRejected() {
    return rejected;
  }
}
