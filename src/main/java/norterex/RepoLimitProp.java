/*
 * Integer setting for how many repositories stay loaded, with default 5, range 1 to 10, and no
 * restart needed.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescI;

class RepoLimitProp
extends com.miratra.q.core.prop.@QPropDescI(key="standard.repoLimitToKeepLoaded", def=5, min=1, max=10, needsRestart=false, desc="Specifies the number of repositories keep loaded in memory.") IntProperty {
    RepoLimitProp() {
    }
}
