/*
 * Declares whether short shortening stops at the first blank line after text; it is on by default,
 * so short messages keep only the first paragraph.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ShortOnlyTitleProp extends @QPropDescB(key = "log.commitMessage.shortOnlyTitle", def = true, desc = "When reducing a commit message to a short length, stop at an empty line after non-empty lines.") BooleanProperty {
}
