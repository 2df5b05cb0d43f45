/*
 * Declares the integer short-id length setting, from 4 to 40 with default 8, which CommitIds reads
 * once.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class ShortShaLengthOption extends @QPropDescI(key = "core.shortShaLength", min = 4, max = 40, def = 8, desc = "The length of a short commit ID to be used by NorteRex (mainly for displaying).") IntProperty {
}
