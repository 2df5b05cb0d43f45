/*
 * Splits text into tokens for spell checking and exposes the dictionary in use.
 */
package norterex;

import java.util.List;

public interface SpellTokenizer {

	List tokenize(String text);

	UserDictionary getDictionaryInfo();

}
