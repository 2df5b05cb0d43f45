/*
 * Declares the configurable cap for short commit messages, 100 by default and bounded to 10
 * through 100000.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class ShortLimitProp extends @QPropDescI(key = "log.commitMessage.shortLimit", min = 10, max = 100000, def = 100, desc = "The maximum length for a short commit message.") IntProperty {
}
