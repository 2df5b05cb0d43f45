/*
 * Declares the configurable cap for medium-length commit messages, 4096 by default and bounded to
 * 10 through 100000.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class MediumLimitProp extends @QPropDescI(key = "log.commitMessage.mediumLimit", min = 10, max = 100000, def = 4096, desc = "The maximum length for a medium-sized commit message") IntProperty {
}
