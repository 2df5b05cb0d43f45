/*
 * Boolean property, default true, read by AdvancedSettings to control LFS actions.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class LfsProp
		extends @QPropDescB( key = "standard.actions.advanced.lfs", def = true,
				desc = "Set this option to `true` to activate 'LFS' in the advanced mode." )
				BooleanProp
{
}
