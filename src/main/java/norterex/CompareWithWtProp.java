/*
 * Boolean property, default true, read by AdvancedSettings to control Compare with Working Tree.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class CompareWithWtProp
		extends @QPropDescB( key = "standard.actions.advanced.compareWithWt", def = true,
				desc = "Set this option to `true` to activate 'Compare with Working Tree'." )
				BooleanProp
{
}
