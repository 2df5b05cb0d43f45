package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Source of a requested view mode, typically set when an action needs the working tree.
 */
public interface ModeSource
{

	/**
	 * Returns the view mode requested by this source.
	 *
	 * @return  the requested view mode or {@code null} if none
	 */
	@Nullable
	ViewMode getMode();

	/**
	 * Checks that the request has a working tree; otherwise passes {@code wt}
	 * to the consumer and throws.
	 */
	static void requireWorkingTree(@NotNull String actionName, @NotNull Request request, @NotNull Consumer modeConsumer) throws GitException {
		boolean hasWorkingTree;
		try {
			// A failing check is tolerated only when the repository has no head ref; the working
			// tree then counts as present.
			hasWorkingTree = request.getWorkingTreeCheck().check(false, CheckOption.NONE);
		}
		catch (GitException none) {
			if (request.getRepository().getHeadId() != null) {
				throw none;
			}
			hasWorkingTree = true;
		}
		if (!hasWorkingTree) {
			// The consumer is told to switch to wt before the exception, so the caller can show
			// the working tree when reporting the failure.
			modeConsumer.accept(ViewMode.wt);
			throw new ModeException(actionName);
		}
	}

}
