/*
 * Boolean preference, default false and applied without restart, deciding whether the HEAD
 * first-parent line of the log graph keeps its ref color.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class HeadColorSetting
        extends com.miratra.q.core.prop.@QPropDescB( key = "log.graph.headLinePreservesColor", def = false, needsRestart = false, desc = "Set to `true` to have the HEAD first-parent history preserve its ref color instead of turning to black." ) BooleanProperty
{
}
