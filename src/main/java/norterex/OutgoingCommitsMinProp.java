/*
 * Integer setting, default 10, range 1 to 20, that CommitListView.setData uses as the number of
 * commits always listed before it may stop.
 */
package norterex;

import com.miratra.q.core.prop.IntProp;
import com.miratra.q.core.prop.QPropDescI;

class OutgoingCommitsMinProp extends @QPropDescI(
        key = "standard.outgoingCommits.min",
        def = 10,
        min = 1,
        max = 20,
        needsRestart = false,
        desc = "The minimum amount of outgoing commits to "
                + "display (provided that enough space is available)."
) IntProp {}
