package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Comments on pull requests written in the program, by pull-request number, kept until they are posted on the hosting. */
public final class CommentStore {
  /**
   * LinkedHashMap keeps pull requests in the order their first comment was added.
   */
  private final Map<String, List<String>> comments = new LinkedHashMap<>();

  public synchronized void add(@NotNull String pullRequest, @NotNull String comment) {
    comments.computeIfAbsent(pullRequest, k -> new ArrayList<>()).add(comment);
  }

  public synchronized @NotNull List<String> get(@NotNull String pullRequest) {
    // Returns a copy, so callers may change it freely; an unknown pull request gives an empty
    // list.
    return new ArrayList<>(comments.getOrDefault(pullRequest, List.of()));
  }
}
