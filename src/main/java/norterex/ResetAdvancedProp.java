/*
 * Boolean property, default true, read by AdvancedSettings to control the advanced reset action.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class ResetAdvancedProp
		extends @QPropDescB( key = "standard.actions.advanced.resetAdvanced", def = true,
				desc = "Set this option to `true` to activate 'Reset Advanced' in the advanced mode." )
				BooleanProp
{
}
