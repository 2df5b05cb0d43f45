package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for operations that run inside a client environment created for the given view host.
 */
public abstract class AbstractEnvironmentRunner implements ModeSource, EnvironmentRunner {
    /**
     * Fixed at construction; every client environment opened by run is created for this host.
     */
    private final @NotNull ViewHost context;

    /**
     * Stays null until applyState reports a mode; getMode returns it as is.
     */
    private @Nullable ViewMode result;

    /**
     * Implement this method to do something in the git environment.
     */
    public abstract @Nullable ActionResult execute(@NotNull Request request, @NotNull Task task, @NotNull CancelFlag cancelFlag, @NotNull Callback callback) throws GitException;

    protected AbstractEnvironmentRunner(@NotNull ViewHost context) {
        this.context = context;
    }

    @Override
    public final @Nullable ViewMode getMode() {
        return result;
    }

    @Override
    public final @Nullable ActionResult run(@NotNull Preferences preferences, @NotNull Task task, @NotNull CancelFlag cancelFlag, @NotNull Callback callback) throws GitException {
        // The request is closed when execute returns or throws, so subclasses must not keep it
        // beyond execute.
        try (Request request = preferences.createClientEnvironment(context)) {
            return execute(request, task, cancelFlag, callback);
        }
    }

    /**
     * Passes the state on to {@link ModeSource#requireWorkingTree}; when that reports a mode,
     * the working tree becomes the resulting mode returned by {@link #getMode}.
     */
    protected final void applyState(@NotNull String state, @NotNull Request request) throws GitException {
        // Whatever mode the callback receives, the stored result is always the working tree mode.
        ModeSource.requireWorkingTree(state, request, (Consumer<ViewMode>) mode -> result = ViewMode.wt);
    }
}
