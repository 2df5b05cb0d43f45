/*
 * Declares the configurable separator placed between joined lines of a shortened commit message;
 * its default is a return arrow with a space on each side.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class LineFeedSymbolProp extends @QPropDescS(key = "log.commitMessage.lineFeedSymbol", def = " ↲ ", desc = "This is the character that is used when shortening a commit message to a single-line as replacement for line-ending.") StringProperty {
}
