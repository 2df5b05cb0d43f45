package norterex;

import java.util.Collections;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repository of a window for its actions, read from the window's current model manager. */
public final class aSn implements aSq {
  @NotNull private final Supplier<ModelManager> models;
  @NotNull private final GitProvider git;
  @NotNull private final bsb questions;
  @Nullable private CommandOutputHandler output;

  public aSn(@NotNull Supplier<ModelManager> models, @NotNull GitProvider git) {
    this.models = models;
    this.git = git;
    // One question set per window, shared by all its actions through a_6.
    this.questions = new bsb();
  }

  /** Where the commands' lines go (the window's output, hM); null: nowhere. */
  public void setOutput(@Nullable CommandOutputHandler output) {
    this.output = output;
  }

  @Override
  @Nullable
  public HeadInfo getRepository() {
    // The manager is read anew on every call, so the actions follow the window when it shows
    // another repository.
    final ModelManager manager = models.get();
    return manager != null ? manager.getModel().getRepo() : null;
  }

  @Override
  @NotNull
  public GitCommandRunner newRunner() {
    final HeadInfo repository = getRepository();
    // Callers check getRepository first, because this throws when no repository is loaded.
    if (repository == null) {
      throw new IllegalStateException("no repository");
    }
    // The output may be null; then the commands' lines go nowhere.
    return git.getGitExecutable().newRunner(repository.getPath(), output);
  }

  @Override
  public void refresh() {
    final ModelManager manager = models.get();
    // Without a manager there is nothing to refresh, and the call does nothing.
    if (manager != null) {
      manager.refresh(true, Collections.emptyList(), false);
    }
  }

  /** The Git executable the actions run. */
  @NotNull
  public GitExecutable a_3() {
    return git.getGitExecutable();
  }

  /** The questions the window's actions ask before a change. */
  @NotNull
  public bsb a_6() {
    return questions;
  }
}
