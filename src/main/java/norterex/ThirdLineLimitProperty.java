package norterex;

import com.miratra.q.core.prop.QPropDescI;

/**
 * Specifies the optimal maximum line length for the third and following lines in the commit input field.
 */
class ThirdLineLimitProperty extends com.miratra.q.core.prop.@QPropDescI(key = "commit.lineLengthGuide.limit3", min = 25, def = 72, desc = "If the line-length guides for the Commit input field are configured, this option defines the allowed length for the third and following lines.") IntProperty {
}
