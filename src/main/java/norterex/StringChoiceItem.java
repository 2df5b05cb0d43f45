/*
 * Choice holding a fixed string. It starts with its mode off, hands its value straight to the
 * callback when applied, and keeps no state to refresh.
 */
package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

class StringChoiceItem extends CommitMessageChoice
{
	final FilteredActionGroup owner;
	final String value;

	StringChoiceItem(final FilteredActionGroup owner,
		String label, CommitMessagePanel panel, String value)
	{
		super(label, panel);

		this.owner = owner;
		this.value = value;

		setMode(ChoiceMode.off);
	}

	@Override
	protected void apply(@NotNull Consumer callback)
	{
		callback.accept(value);
	}

	@Override
	protected void refresh()
	{
		//no state
	}
}
