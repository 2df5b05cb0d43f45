/*
 * Boolean property, default true, read by AdvancedSettings to control stash operations.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class StashProp
		extends @QPropDescB( key = "standard.actions.advanced.stash", def = true,
				desc = "Set this option to `true` to activate Stash-related operations in the advanced mode." )
				BooleanProp
{
}
