/*
 * Boolean property, default true, read by AdvancedSettings to control Rebase.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class RebaseProp
		extends @QPropDescB( key = "standard.actions.advanced.rebase", def = true,
				desc = "Set this option to `true` to activate 'Rebase' in the advanced mode." )
				BooleanProp
{
}
