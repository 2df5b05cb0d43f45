package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The listed repositories (sources) of the project, with their status as git reports it. */
public final class Sources {
  private final RepoSet repositories;

  public Sources(@NotNull RepoSet repositories) {
    this.repositories = repositories;
  }

  public @NotNull List<Path> getAll() {
    return repositories.getAll();
  }

  // the branch line and changed files of each source (git status -sb)
  public @NotNull String status(@NotNull GitExecutable git) {
    final StringBuilder text = new StringBuilder();
    for (Path source : getAll()) {
      text.append(source).append('\n');
      try {
        // A failure is written under its source and the loop goes on to the next.
        text.append(git.newRunner(source, null).run("status", "-sb"));
      } catch (GitException | RuntimeException e) {
        text.append("  ").append(e.getMessage()).append('\n');
      }
      text.append('\n');
    }
    return text.toString();
  }

  // fetches every remote of each source; the messages of failures
  public @NotNull List<String> fetchAll(@NotNull GitExecutable git) {
    final List<String> failures = new ArrayList<>();
    for (Path source : getAll()) {
      try {
        // --prune also drops remote-tracking branches that are gone on the remote.
        git.newRunner(source, null).run("fetch", "--all", "--prune");
      } catch (GitException | RuntimeException e) {
        // Example entry: /work/app: followed by the message; an empty list means every fetch
        // worked.
        failures.add(source + ": " + e.getMessage());
      }
    }
    return failures;
  }
}
