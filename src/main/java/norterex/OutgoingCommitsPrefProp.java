/*
 * Integer setting, default 3, range 1 to 20, giving CommitListView's lower bound on rows and its
 * total height.
 */
package norterex;

import com.miratra.q.core.prop.IntProp;
import com.miratra.q.core.prop.QPropDescI;

class OutgoingCommitsPrefProp extends @QPropDescI(
        key = "standard.outgoingCommits.pref",
        def = 3,
        min = 1,
        max = 20,
        needsRestart = false,
        desc = "The preferred amount of outgoing commits to "
                + "display (provided that enough space is available)."
) IntProp {}
