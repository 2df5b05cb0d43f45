package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a context action runs: the repository window's view it was chosen in. */
public final class ActionEnvironment implements IntegrateEnvironment {
  private final View view;

  /** The view of the window. */
  public static final class View {
    private final Runnable activation;

    View(@NotNull Runnable activation) {
      this.activation = activation;
    }

    // shows the view and gives it the focus
    public void activate() {
      activation.run();
    }
  }

  public ActionEnvironment(@NotNull Runnable viewActivation) {
    this.view = new View(viewActivation);
  }

  // the repository the action works in and the runner of its background tasks; null for view-only actions
  private @Nullable HeadInfo head;
  private @Nullable TaskRunner runner;

  public ActionEnvironment(@NotNull Runnable viewActivation, @NotNull HeadInfo head, @NotNull TaskRunner runner) {
    this(viewActivation);
    this.head = head;
    this.runner = runner;
  }

  @NotNull
  public ActionScope getContext() {
    // Fails for an environment made without a head (the view-only constructor). Each call builds a
    // new scope.
    return new ActionScope(Preconditions.checkNotNull(head));
  }

  @NotNull
  public TaskRunner getRunner() {
    // Fails for an environment made without a runner.
    return Preconditions.checkNotNull(runner);
  }

  @NotNull
  public View getView() {
    return view;
  }
}
