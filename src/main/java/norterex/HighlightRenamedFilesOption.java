/*
 * Boolean setting, on by default and applied without a restart. RefLabelRenderer reads it to
 * decide whether rename labels mark the differing part of names and paths.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class HighlightRenamedFilesOption
		extends com.miratra.q.core.prop.@QPropDescB(
				key = "standard.files.highlightChangesForRenamedFiles",
				def = true,
				needsRestart = false,
				desc = "With this option the display of renamed/moved file name/path display can be configured.") BooleanProperty
{

}
