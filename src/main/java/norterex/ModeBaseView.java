package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base view whose requested mode is set only by ensureWorkingTree.
 */
public abstract class ModeBaseView extends BaseView implements ModeSource {

	private ViewMode mode;


	protected ModeBaseView(@NotNull ViewHost host) {
		super(host);
	}


	/**
	 * Returns the requested view mode.
	 *
	 * @return  the requested view mode or {@code null} if none
	 */
	@Override
	@Nullable
	public final ViewMode getMode() {
		return mode;
	}


	protected final void ensureWorkingTree(@NotNull String actionName, @NotNull Request request)
			throws GitException
	{
		// The consumer records wt as the requested mode before requireWorkingTree throws.
		ModeSource.requireWorkingTree(actionName, request, (Consumer<ViewMode>) viewMode -> mode = ViewMode.wt);
	}

}
