/*
 * Boolean preference, default false and applied without restart, held in
 * RelativePathAction.SETTING; BackslashPathAction reads it to decide whether copied paths use
 * backslashes.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class CopyRelativePathBackslashSetting
        extends com.miratra.q.core.prop.@QPropDescB( key = "copyRelativePath.useBackslash", def = false, needsRestart = false, desc = "If set to `true`, the 'Copy Relative Path' command will use backslashs ('\\') instead of forward-slashes ('/')." ) BooleanProperty
{
}
