/*
 * Declares the boolean copy-full setting, off by default, that CommitIds.copyId reads on every
 * call to decide whether to shorten.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class CopyFullIdOption extends @QPropDescB(key = "copyID.copyFull", def = false, needsRestart = false, desc = "Copy ID by default copies the short ID (length configured by core.shortShaLength). To copy the full ID, set this option to `true`.") BooleanProperty {
}
