/*
 * A menu trigger that adds one word to the user dictionary and then refreshes the spell-check
 * popup. A failing add is reported in an error box over the given shell instead of being thrown.
 */
package norterex;

import org.dts.spell.dictionary.SpellDictionaryException;
import org.jetbrains.annotations.NotNull;

final class AddWordToDictionaryAction extends Trigger {

	private final SpellCheckPopup sink;
	private final UserDictionary dictionary;
	private final String word;
	private final Callback shell;

	public AddWordToDictionaryAction(@NotNull UserDictionary dictionary2, @NotNull SpellCheckPopup sink2, @NotNull String word2, @NotNull Callback shell2) {
		sink = sink2;
		dictionary = dictionary2;
		word = word2;
		shell = shell2;

		setText(SpellCheckTexts.getAddWordLabel());
	}

	@Override
	protected void execute() {
		try {
			dictionary.addWord(word);
		} catch (SpellDictionaryException e) {
			MessageBoxes.showError(
				"scSpellCheckAddWordFailed",
				"Spell Check",
				"Could not add word to dictionary.",
				"Details: " + e.getMessage(),
				false,
				shell
			);
		}
		// Runs after a failed add too, so the popup is redrawn either way.
		sink.refresh();
	}

}
