/*
 * Commit message panel that treats lines accepted by its predicate specially. setMessage moves the
 * message index past leading matched lines, and getMessage reports null when only matched or blank
 * lines remain. The editor's suggestion popup receives the same predicate. collectChoices builds
 * the choice list from an optional log item, the selection's branch choice and extra label and
 * value items. The fields are also read by OpenLogItem to build its log selection dialog.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *	Commit message panel that skips lines matched by the given predicate.
 */
class FilteredActionGroup extends CommitMessagePanel
{
	final Predicate filter;
	final boolean hideSuper;
	final ActionContext2 context2;
	final String customTitle;
	final Callback uiContext;
	final BranchState branchRef;
	final Entry commitInfo;
	final RepositoryProvider repositoryState;
	final List extraItems;
	/**
	 * A null host disables commits and the log item, and OpenLogItem requires it to be set.
	 */
	final ViewHost repository;
	final LogContext logContext;
	final String branchName;

	FilteredActionGroup(
		CommitContext console,
		final Callback uiHandler,
		final Predicate filter,
		final boolean hideSuper,
		String customTitle,
		final ActionContext2 context,
		final ViewHost repository,
		final LogContext logContext,
		final String branchName,
		final Callback uiContext,
		final BranchState branchRef,
		final Entry commitInfo,
		final RepositoryProvider repositoryState,
		final List extraItems)
	{
		super(console, uiHandler);

		this.filter = filter;
		this.hideSuper = hideSuper;
		this.customTitle = customTitle;
		this.context2 = context;
		this.repository = repository;
		this.logContext = logContext;
		this.branchName = branchName;
		this.uiContext = uiContext;
		this.branchRef = branchRef;
		this.commitInfo = commitInfo;
		this.repositoryState = repositoryState;
		this.extraItems = extraItems;
	}

	/**
	 *	Skips the leading lines matched by the filter.
	 */
	@Override
	public void setMessage(@Nullable String message)
	{
		// Example: lines "Pa", "Pb", "fix" with a prefix-P filter set the index to 2. If every
		// line matches, the index is left unchanged.
		super.setMessage(message);

		if(message != null)
		{
			List lines = Lines.split(message, false);
			int messageIndex = 0;
			for(Object line : lines)
			{
				String line2 = (String)line;
				if(filter.test(line2))
					messageIndex++;
				else
				{
					setMessageIndex(messageIndex);
					break;
				}
			}
		}
	}

	@Override @Nullable
	public String getValidationError()
	{
		// With hideSuper the superclass validation is skipped entirely.
		if(hideSuper)
			return null;

		return super.getValidationError();
	}

	@Override @Nullable
	public String getMessage()
	{
		// Null when the message has only matched or blank lines.
		return ActionItemFactory.findUnmatchedEntry(
			super.getMessage(), filter);
	}

	@Override @NotNull
	protected String getDefaultTitle()
	{
		String ret = customTitle != null? customTitle : super.getDefaultTitle();
		return ret;
	}

	@Override
	protected void attachEditor(CommitMessageEditor editor)
	{
		super.attachEditor(editor);

		SettingsRegistry kind = context2.getSuggestionKind();
		// The popup gets a supplier that returns this fixed filter.
		Predicate filter = this.filter;
		editor.installSuggestionPopup(kind, () -> filter);
	}

	@Override
	protected boolean isCommitEnabled()
	{
		return this.repository != null;
	}

	@Override
	protected List collectChoices(CommitMessagePanel panel, List texts)
	{
		LogView selection = context2.getSelection();

		LicenseResult branchItems = selection != null?
			BranchLogChoice.create(this.logContext, panel, selection, branchName, uiContext)
			: new LicenseResult(null, null);

		BranchLogChoice branchItem = (BranchLogChoice)branchItems.first;

		List ret = new ArrayList();

		// The log item needs a host and a branch state. Its label is "Log" when a branch choice
		// also exists.
		if(isCommitEnabled() && branchRef != null)
			ret.add(new OpenLogItem(
				this,
				Texts.get(branchItem != null? "Log" : "Select from Log"),
				panel));

		if(branchItem != null)
			ret.add(branchItem);

		String lastSelectedBranch = (String)branchItems.second;
		// The last selected branch goes into the caller's text list, not into the choices.
		if(lastSelectedBranch != null)
			texts.add(lastSelectedBranch);

		boolean separatorNeeded = ret.size() > 0;
		for(Object o : extraItems)
		{
			LicenseResult extraItem = (LicenseResult)o;

			String label = (String)extraItem.first;
			String value = (String)extraItem.second;

			// A null entry separates the extra items. It is added once, and only when earlier
			// choices exist.
			if(separatorNeeded)
			{
				//add a small separator line
				ret.add(null);
				separatorNeeded = false;
			}

			ret.add(
				new StringChoiceItem(
					this, label, panel, value));
		}

		return ret;
	}
}
