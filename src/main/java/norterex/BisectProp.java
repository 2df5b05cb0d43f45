/*
 * Boolean property, default true, read by AdvancedSettings to control the Bisect command.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class BisectProp
		extends @QPropDescB( key = "standard.actions.advanced.bisect", def = true,
				desc = "Set this option to `true` to activate 'Bisect' command in the advanced mode." )
				BooleanProp
{
}
