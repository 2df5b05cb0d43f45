/*
 * Boolean setting, on by default, checked by CommitListView.setData; when off the list is emptied.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class OutgoingCommitsToggle extends @QPropDescB(
        key = "standard.outgoingCommits",
        def = true,
        needsRestart = false,
        desc = "Set this option to `true` to display "
                + "'outgoing commits' in the Local Commit view."
) BooleanProp {}
