/*
 * Wraps another tokenizer and blanks out tokens that look like paths or dotted names before
 * delegating. The dictionary comes straight from the wrapped tokenizer.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SpellTokenFilter implements SpellTokenizer {

	private final SpellTokenizer delegate;

	public SpellTokenFilter(@NotNull SpellTokenizer delegate2) {
		delegate = delegate2;
	}

	@Override
	public List tokenize(String text) {
		StringBuilder filtered = new StringBuilder();
		for (String token : StringUtil.split(text, " \t\n", true)) {
			// Paths and dotted names are blanked out, keeping the offsets of the other tokens
			if (token.contains("/") || (token.contains(".") && token.indexOf('.') < token.length() - 1)) {
				filtered.append(StringUtil.pad("", token.length(), ' '));
			} else {
				filtered.append(token);
			}
		}

		return delegate.tokenize(filtered.toString());
	}

	@Override
	public UserDictionary getDictionaryInfo() {
		return delegate.getDictionaryInfo();
	}

}
