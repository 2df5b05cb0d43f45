/*
 * Declares the boolean uppercase setting, off by default, that CommitIds.formatId checks on every
 * call after any shortening.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class CopyUppercaseIdOption extends @QPropDescB(key = "copyID.useUppercase", def = false, needsRestart = false, desc = "Copy ID by default copies the ID using lowercase characters. To copy with uppercase characters, set this option to `true`.") BooleanProperty {
}
