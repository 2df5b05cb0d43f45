/*
 * Boolean property, default true, read by AdvancedSettings to control the garbage collector
 * action.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class GcProp
		extends @QPropDescB( key = "standard.actions.advanced.gc", def = true,
				desc = "Set this option to `true` to activate 'Garbage Collector' in the advanced mode." )
				BooleanProp
{
}
