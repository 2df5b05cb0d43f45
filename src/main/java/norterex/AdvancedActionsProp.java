/*
 * Boolean property, default true; AdvancedSettings passes its value to every other action property
 * it reads.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class AdvancedActionsProp
		extends @QPropDescB( key = "standard.actions.advanced", def = true,
				desc = "Set this option to `true` to allow advanced functionality for the Standard window." )
				BooleanProp
{
}
