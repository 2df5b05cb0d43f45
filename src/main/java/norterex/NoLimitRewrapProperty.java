package norterex;

import com.miratra.q.core.prop.QPropDescI;

/**
 * Specifies the maximum line length used for rewrapping when no line-length guides are configured.
 */
class NoLimitRewrapProperty extends com.miratra.q.core.prop.@QPropDescI(key = "commit.lineLengthGuide.noLimitRewrap", min = 25, def = 10000, desc = "If the line-length guides for the Commit input field are *not* configured, this option defines the maximum line length for the Rewrap feature.") IntProperty {
}
