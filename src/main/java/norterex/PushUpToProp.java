/*
 * Boolean property, default true, read by AdvancedSettings to control Push Up To.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class PushUpToProp
		extends @QPropDescB( key = "standard.actions.advanced.pushUpTo", def = true,
				desc = "Set this option to `true` to activate 'Push Up To' in the advanced mode." )
				BooleanProp
{
}
