package norterex;

import com.miratra.q.core.prop.QPropDescI;

/**
 * Specifies the optimal maximum line length of the second line in the commit input field.
 */
class SecondLineLimitProperty extends com.miratra.q.core.prop.@QPropDescI(key = "commit.lineLengthGuide.limit2", def = 0, desc = "If the line-length guides for the Commit input field are configured, this option defines the allowed length for the second line.") IntProperty {
}
