package norterex;

import com.miratra.q.core.prop.QPropDescI;

/**
 * Specifies the optimal maximum line length for the first line in the commit input field.
 */
class FirstLineLimitProperty extends com.miratra.q.core.prop.@QPropDescI(key = "commit.lineLengthGuide.limit1", min = 25, def = 50, desc = "If the line-length guides for the Commit input field are configured, this option defines the allowed length for the first line.") IntProperty {
}
