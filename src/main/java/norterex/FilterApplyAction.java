/*
 * Context action that takes the single selected commit's message, normalizes it, strips the listed
 * whitespace characters from it and passes it to the filter source for the action's target. It
 * then activates the view. isApplicable requires exactly these two values to be present, and
 * applyFilter checks both again with checkNotNull before using them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FilterApplyAction extends ContextAction
{
	private final FilterSource filterSource;

	public FilterApplyAction(
			@NotNull FilterSource filterSource,
			@NotNull StatusModel model)
	{
		// View modes handed to ContextAction for this action.
		super(model, new ViewMode[]{
				ViewMode.history,
				ViewMode.refs,
				ViewMode.stashes,
				ViewMode.reflog
		});

		this.filterSource = filterSource;
	}

	@Override
	protected boolean isApplicable(
			@NotNull ActionInput item,
			@NotNull ActionEnvironment context)
	{
		CommitInfo value = item.getSelection().getSingle();
		return value != null && value.getMessage() != null;
	}

	@Override
	protected void applyFilter(
			@NotNull ActionInput item,
			@NotNull ActionEnvironment context)
	{
		CommitInfo value = Preconditions.checkNotNull(item.getSelection().getSingle());
		String pattern = Preconditions.checkNotNull(value.getMessage());
		String clipboard = TextUtil.normalize(pattern);
		// The two flags select which ends of the string StringUtil.trim strips of spaces, tabs and
		// line breaks.
		clipboard = StringUtil.trim(clipboard, " \t\r\n", false, true);

		this.filterSource.setText(item.getTarget(), clipboard);
		context.getView().activate();
	}
}
