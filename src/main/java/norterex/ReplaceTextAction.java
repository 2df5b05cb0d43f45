/*
 * Menu trigger, labelled with its replacement, that replaces a fixed character range in a styled
 * text and moves the caret after the inserted text.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

final class ReplaceTextAction extends Trigger {

	private final StyledText text;
	private final int start;
	private final int end;
	private final String replacement;

	public ReplaceTextAction(@NotNull StyledText text2, int start2, int end2, @NotNull String replacement2) {
		Preconditions.check(start2 >= 0);
		Preconditions.check(end2 > start2);
		Preconditions.check(replacement2.length() > 0);
		text = text2;
		start = start2;
		end = end2;
		replacement = replacement2;

		setText(replacement2);
	}

	@Override
	protected void execute() {
		int characters = text.getCharCount();

		// The text may have shrunk since the action was created; a range past its end is skipped.
		// For example, start 4, end 9 and a 3-character replacement put the caret at 7.
		if (end > characters) {
			return;
		}

		text.replaceTextRange(start, end - start, replacement);
		text.setCaretOffset(start + replacement.length());
	}

}
