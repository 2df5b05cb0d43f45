/*
 * Boolean property, default true, read by AdvancedSettings to control Merge.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class MergeProp
		extends @QPropDescB( key = "standard.actions.advanced.merge", def = true,
				desc = "Set this option to `true` to activate 'Merge' in the advanced mode." )
				BooleanProp
{
}
