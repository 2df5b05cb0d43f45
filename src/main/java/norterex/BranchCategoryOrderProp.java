/*
 * Declares the string setting branch.categoryOrder, a comma-separated list of the branch category
 * keys that sets the order in which the Branches view shows its categories.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class BranchCategoryOrderProp extends @QPropDescS(key = "branch.categoryOrder", desc = "" +
	"Use this option to change the order of the branch categories of the " +
	"*Branches* view. The order is specified using a comma-separated list of " +
	"following category keys where every category key must occur exactly once in " +
	"the list:\n\n" +
	"`commits, plugins, flowFeatures, flowHotfixes, flowReleases, flowSupports, " +
	"localBranches, subtrees, remotes, tags, stashes, metaRefs, otherRefs, lostHeads`") StringProperty
{
}
