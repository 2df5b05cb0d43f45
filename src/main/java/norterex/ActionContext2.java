/*
 * Gives menu actions the repository, commit console, current log selection, refresher and the
 * settings store used for conflict warnings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *	Provides context information for menu actions.
 */
public interface ActionContext2 extends SuggestionContext
{
	@NotNull
	RepositoryProvider getRepository();
	@NotNull
	CommitContext getConsole();
	@Nullable
	LogView getSelection();

	@NotNull
	RepositoryRefresher getRepositoryRefresher();

	@NotNull
	SettingsStore getConflictWarning();
}
