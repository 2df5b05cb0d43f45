/*
 * Builds three git config commands from the settings: the develop branch name, the feature prefix
 * and the release prefix. It then hands them, under one title, to the context to run.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Writes the git-flow configuration of a repository (gitflow.* keys). */
public final class WriteActions {
  void write(@NotNull UiContext context, @NotNull WorkflowSettings settings) {
    final List<List<String>> commands = new ArrayList<>();
    commands.add(List.of("config", "gitflow.branch.develop", settings.getDevelopBranch()));
    commands.add(List.of("config", "gitflow.prefix.feature", settings.getFeaturePrefix()));
    commands.add(List.of("config", "gitflow.prefix.release", settings.getReleasePrefix()));
    context.runGit("Git-Flow Configuration", commands);
  }
}
