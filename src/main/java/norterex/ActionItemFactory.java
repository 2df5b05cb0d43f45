/*
 * Builds commit message panels whose lines are filtered by a predicate. Each public builder
 * narrows its inputs and ends in createFilteredMenu, which creates a FilteredActionGroup from the
 * context's console and repository provider. createMenuItems unpacks a branch head into work tree
 * host, entry, log context and name, and derives the line filter from the head's ref with
 * createRefFilter. findUnmatchedEntry is the check the panel uses to decide whether a message
 * holds any line outside the filter.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *	Creates commit message panels whose lines can be filtered.
 */
public final class ActionItemFactory
{
	/**
	 *	Creates a menu for the given selection.
	 */
	@NotNull
	public static CommitMessagePanel createMenuFromSelection(
		@Nullable String customTitle,
		@Nullable HeadInfo branchRef,
		@NotNull BranchSelection selection,
		@NotNull ActionContext2 context,
		@NotNull List additionalItems,
		@NotNull Callback uiContext)
	{
		// Uses the selection's branch state and keeps the superclass validation, since hideSuper
		// is false.
		return createMenuItems(
			customTitle, branchRef,
			selection.getBranchState(),
			context, false, additionalItems,
			uiContext);
	}

	/**
	 *	Creates a menu without additional items.
	 */
	@NotNull
	public static CommitMessagePanel createMenu(
		@Nullable String title,
		@Nullable HeadInfo repository,
		@Nullable BranchState repoState,
		@NotNull ActionContext2 context,
		@NotNull Callback uiContext)
	{
		final CommitMessagePanel menu = createMenuItems(
			title, repository, repoState,
			context, false, Collections.emptyList(),
			uiContext);
		// Only this builder records the head as the panel root.
		menu.root = repository;
		return menu;
	}

	/**
	 *	Creates a menu for the given branch, filtering lines by its ref prefix.
	 */
	@NotNull
	public static CommitMessagePanel createMenuItems(
		@Nullable String title,
		@Nullable HeadInfo branch,
		@Nullable BranchState repository,
		@NotNull ActionContext2 context,
		boolean hideSuper,
		@NotNull List additionalItems,
		@NotNull Callback uiContext)
	{
		// With a null branch each branch-derived argument is null, which leaves the panel without
		// a host and so without commit or log choices.
		return createFilteredMenu(
			title, branch != null? (ViewHost)branch::getWorkTree : null,
			branch != null? branch.getEntry() : null,
			repository,
			context,
			branch != null? branch.getLogContext() : null,
			branch != null? branch.getBranchName() : null,
			createRefFilter(branch),
			hideSuper,
			additionalItems,
			uiContext);
	}

	/**
	 *	Creates a menu whose message lines are filtered by the given predicate.
	 */
	@NotNull
	public static CommitMessagePanel createFilteredMenu(
		@Nullable String customTitle, @Nullable ViewHost repository, @Nullable Entry commitInfo,
		@Nullable BranchState branchRef, @NotNull ActionContext2 context2,
		@Nullable LogContext logContext, @Nullable String branchName,
		@NotNull Predicate filter, boolean hideSuper,
		@NotNull List extraItems, @NotNull Callback uiContext)
	{
		RepositoryProvider repositoryState = context2.getRepository();

		return new FilteredActionGroup(
			context2.getConsole(),
			uiContext, filter, hideSuper, customTitle,
			context2, repository, logContext, branchName,
			uiContext, branchRef, commitInfo,
			repositoryState, extraItems);
	}

	/**
	 * Returns the whole message when any non-blank line fails the filter, else null. Example: with
	 * a filter for prefix P, lines "Pa" and "" give null, while "Pa" and "fix" return the message.
	 * A null message gives null.
	 */
	@Nullable
	public static String findUnmatchedEntry(@Nullable String message, @NotNull Predicate filter)
	{
		if(message == null)
			return null;

		List lines = Lines.split(message, false);
		for(Object line : lines)
		{
			String line2 = (String)line;
			if(!filter.test(line2) && !Lines.isBlank(line2))
				return message;
		}

		return null;
	}

	/**
	 *	Creates a predicate matching lines that start with the prefix of the given branch's ref.
	 */
	public static Predicate<String> createRefFilter(HeadInfo branch)
	{
		RefInfo branchName = branch != null? branch.getRef() : null;
		// When the ref does not match the filter kind, the predicate rejects every line.
		if(RefKind.FILTER.match(branchName) == null)
			return name -> false;

		// Example: with prefix P the predicate accepts "Px" and rejects "xP".
		final String localPrefix = RefKind.PREFIX.getPrefix(branchName);
		return name -> name.startsWith(localPrefix);
	}

	public static Predicate matchNothing()
	{
		return name -> false;
	}
}
