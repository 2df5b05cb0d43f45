package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The window that hosts the actions: its handlers, hints and browser, the actions it adds itself, and the action map once built. */
public final class BindingSource {
  private final Handlers handlers = new Handlers();
  private final RepositoryHandlers repositoryHandlers = new RepositoryHandlers();
  private final HintSource hintSource = new HintSource();
  private final WebBrowser webBrowser = new WebBrowser();
  /**
   * Insertion order is kept, so actions register in the order they were added; a repeated key
   * replaces its factory in place.
   */
  private final Map<ActionKey, java.util.function.Function<UiContext, Trigger>> ownActions = new LinkedHashMap<>();
  /**
   * Null until attach is called.
   */
  private @Nullable ActionMap attached;

  public @NotNull Handlers getHandlers() {
    return handlers;
  }

  public @NotNull RepositoryHandlers getRepositoryHandlers() {
    return repositoryHandlers;
  }

  public @NotNull HintSource getHintSource() {
    return hintSource;
  }

  public @NotNull WebBrowser getWebBrowser() {
    return webBrowser;
  }

  // an action of the window itself, made for the window's context when the actions are registered
  public synchronized void addAction(@NotNull ActionKey id, @NotNull java.util.function.Function<UiContext, Trigger> factory) {
    ownActions.put(id, factory);
  }

  /**
   * Each factory is called anew on every registration, so each context gets its own actions. It is
   * synchronized with addAction.
   */
  public synchronized void registerActions(@NotNull UiContext uiContext, @NotNull java.util.function.BiFunction<ActionKey, Trigger, Trigger> register) {
    for (Map.Entry<ActionKey, java.util.function.Function<UiContext, Trigger>> entry : ownActions.entrySet()) {
      register.apply(entry.getKey(), entry.getValue().apply(uiContext));
    }
  }

  public synchronized void attach(@NotNull ActionMap actions) {
    attached = actions;
  }

  public synchronized @Nullable ActionMap getAttached() {
    return attached;
  }

  // after a lifecycle change: the attached map is kept, the window's handlers redo their work
  public void reset() {
    handlers.fire();
  }
}
