/*
 * Declares whether medium shortening stops at the first blank line after text; it is off by
 * default, so the whole message is joined.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class MediumOnlyTitleProp extends @QPropDescB(key = "log.commitMessage.mediumOnlyTitle", def = false, desc = "When reducing a commit message to a medium length, stop at an empty line after non-empty lines.") BooleanProperty {
}
